// Stand-in for the maker's install-source attribution component: bound-uuid result (used as a type only).
package com.quvideo.mobile.platform.mediasource;

public class BindUuidBean {
}
