package com.dallavan.zily.zily.mine.data;

import java.util.ArrayList;

/** EventBus event: the edited albums or secrets. */
public class Zily_EventPhotoEdit {
    public ArrayList<Zily_SecretPicBean> albums;
    public ArrayList<Zily_SecretPicBean> secrets;
}
