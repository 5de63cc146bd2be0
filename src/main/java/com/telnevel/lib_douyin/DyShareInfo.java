/*
 * Plain mutable holder of share fields: titles, ids, a string list and a media type.
 */
package com.telnevel.lib_douyin;

import java.util.List;

public class DyShareInfo {
    public String poi;
    public String title;
    public String shortTitle;
    public List<String> data;
    public int mediaType;
    public String shareId;
}
