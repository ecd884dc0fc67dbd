/*
 * Checks the list labels: a book shows its name with the abbreviation in parentheses, a chapter
 * shows its number followed by 장, and a version shows its name.
 */
package com.weldaren.gjsn;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BibleTest {

    @Test
    public void listLabelsShowBookChapterAndVersion() {
        BibleBook book = new BibleBook();
        book.name = "창세기";
        book.abbrName = "창";
        BibleChapter chapter = new BibleChapter();
        chapter.chapter = 3;
        BibleVersion version = new BibleVersion();
        version.name = "개역개정";
        assertEquals("창세기 (창)", book.toString());
        assertEquals("3장", chapter.toString());
        assertEquals("개역개정", version.toString());
    }
}
