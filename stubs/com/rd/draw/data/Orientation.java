// Stand-in for the page-indicator library's orientation enum (com.rd pageindicator, not served).
package com.rd.draw.data;

public enum Orientation {
    HORIZONTAL, VERTICAL
}
