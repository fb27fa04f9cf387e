// Stand-in for the maker's install-source attribution component: reported source item (used as a type only).
package com.quvideo.mobile.platform.mediasource;

public class SourceItemBean {
}
