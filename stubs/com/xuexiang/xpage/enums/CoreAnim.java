// Stand-in for XPage's CoreAnim (com.xuexiang:xpage): the page animation kinds the app names.
package com.xuexiang.xpage.enums;

public enum CoreAnim {
    none,
    slide
}
