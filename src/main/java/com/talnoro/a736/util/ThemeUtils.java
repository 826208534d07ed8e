/*
 * Stores and applies the user's theme choice, and resolves theme attributes to colors and
 * drawables. The chosen style resource id lives in the private "adv_perf_v2" preferences under
 * "selected_theme_v2", and LightTheme is the default when unset. setCorrectTheme applies that id
 * to an activity, so it must run before the activity's views are inflated to affect them.
 * isDarkThemeActive compares the stored id with DarkTheme. The attribute helpers log through
 * Data.log and return -1 or null when the resource is not found.
 */
package com.talnoro.a736.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.talnoro.a736.R;
import com.talnoro.a736.entity.Data;

/**
 * Simple class for setting theme
 */
public class ThemeUtils {
    
    public static void setCorrectTheme(Activity activity) {
            SharedPreferences preferences = activity.getSharedPreferences("adv_perf_v2", Context.MODE_PRIVATE);
            int theme = preferences.getInt("selected_theme_v2", R.style.LightTheme);
            activity.setTheme(theme);
    }
    
    public static void saveCurrentTheme(Activity activity, int theme) {
            SharedPreferences preferences = activity.getSharedPreferences("adv_perf_v2", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("selected_theme_v2", theme);
            editor.commit();
    }
    
    public static boolean isDarkThemeActive(Activity activity) {
            SharedPreferences preferences = activity.getSharedPreferences("adv_perf_v2", Context.MODE_PRIVATE);
            int theme = preferences.getInt("selected_theme_v2", R.style.LightTheme);
            return theme == R.style.DarkTheme;
    }
    
    public static int getAttributeColor(Activity activity, int attributeId) {
            TypedValue typedvalueattr = new TypedValue();
            activity.getTheme().resolveAttribute(attributeId, typedvalueattr, true);
            // The resolved data is used as a style resource id, and the attribute is read again
            // from that style. getColor falls back to -1 if the entry holds no color.
            TypedArray arr = activity.obtainStyledAttributes(typedvalueattr.data, new int[]{attributeId});
            int color = -1;
            try {
                    color = arr.getColor(0, -1);
                    arr.recycle();
            } catch (Resources.NotFoundException e) {
                    Data.log("Color not found!");
            }
            return color;
    }
    
    public static Drawable getAttributeDrawable(Activity activity, int attributeId) {
            TypedValue typedvalueattr = new TypedValue();
            activity.getBaseContext().getTheme().resolveAttribute(attributeId, typedvalueattr, true);
            // resourceId stays 0 when the attribute does not resolve to a resource, and
            // getDrawable then throws NotFoundException, so the method returns null.
            int drawableId = typedvalueattr.resourceId;
            Drawable drawable = null;
            try {
                    drawable = activity.getBaseContext().getResources().getDrawable(drawableId);
            } catch (Resources.NotFoundException e) {
                    Data.log("Drawable not found!");
            }
            return drawable;
    }
}
