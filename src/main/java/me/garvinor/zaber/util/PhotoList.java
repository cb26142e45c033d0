/*
 * Serializable holder for an ordered list of photos and the index to show first.
 */
package me.garvinor.zaber.util;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoList implements Serializable{

    public int startIndex = 0;
    public ArrayList<PhotoModel> list =  new ArrayList<PhotoModel>();

}
