/*
 * Holds the catalog start address, which is loaded and used as the in-app link boundary.
 */
package org.fenrovik.eurolineslovakia;

public class BL {
    
    public static String katalogUrl = "http://catalog.example/www/files/katalogy/katalog_sk_2015/files_sk/mobile/index.html";

}
