package com.dallavan.zily.zily.mine.data;

import java.util.List;

/** EventBus event: the edited albums or secrets. */
public class Zily_EventPhotoEdit {
    public List<Zily_SecretPicBean> albums;
    public List<Zily_SecretPicBean> secrets;
}
