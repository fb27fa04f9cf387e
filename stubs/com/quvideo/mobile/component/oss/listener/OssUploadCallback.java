// Stand-in for the maker's OSS upload component: the second name of the upload callbacks.
package com.quvideo.mobile.component.oss.listener;

public interface OssUploadCallback extends UploadListener {
}
