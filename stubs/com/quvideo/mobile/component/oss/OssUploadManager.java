// Stand-in for the maker's OSS upload component: OssUploadManager, another name of OssUploader (init).
package com.quvideo.mobile.component.oss;

public class OssUploadManager extends OssUploader {
}
