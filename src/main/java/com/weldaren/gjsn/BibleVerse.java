/*
 * Data record for one verse: location numbers, text, hash, book name and code.
 */
package com.weldaren.gjsn;

public class BibleVerse {
    public int version;
    public int book;
    public int chapter;
    public int verse;
    public String content;
    public String hash;
    public String bookName;
    public String code;
}
