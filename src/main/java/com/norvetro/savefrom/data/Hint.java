package com.norvetro.savefrom.data;

/**
 * A suggested site, shown by title; its url is the link to search.
 */
public class Hint {
    public String title;
    public String url;
}
