/*
 * Sorts books newest first by comparing the second book's creation date against the first's, so
 * later dates come earlier.
 */
package net.fenvizo.bookcreator.model;

import java.util.Comparator;

class BookComparator implements Comparator
{

    final BookShelf shelf;

    BookComparator(BookShelf shelf)
    {
        this.shelf = shelf;
    }

    public int compare(Object ob1, Object ob2)
    {
        return compareBooks((Book)ob1, (Book)ob2);
    }

    public int compareBooks(Book b1, Book b2)
    {
        return b2.getDateCreated().compareTo(b1.getDateCreated());
    }
}
