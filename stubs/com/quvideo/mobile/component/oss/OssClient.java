// Stand-in for the maker's OSS upload component: OssClient, another name of OssUploader (init).
package com.quvideo.mobile.component.oss;

public class OssClient extends OssUploader {
}
