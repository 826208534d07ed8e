package com.talnoro.a736.entity;

/*  This class is a container class for some global variables
 *  Description:
 *         actualMenuCategory - last opened category
 *         actualSong - last opened song
 *         actualMenuBook - position of the last chosen book in the coverpage's bookList
 *  */

public class Saver {
    public static int actualSong = -1;
    public static int actualMenuCategory;
    public static int actualMenuBook;
}
