/*
 * Declares an empty class with no fields or methods.
 */
package com.teltarel.util;

public class DownloadTask {
}
