package io.agora.openlive.data;

import java.util.List;

/**
 * checkResult true: the anchor can be called now; otherwise angleList holds anchors who are free.
 */
public class CheckBeforeLianMaiResult {
    public boolean checkResult;
    public List<AnchorShowItem> angleList;
}
