// Stand-in for the video player library com.liulou.live.player: the impl-package name of the player factory.
package com.liulou.live.player.impl;

import com.liulou.live.player.factory.VideoPlayerFactory;

public class PlayerFactory extends VideoPlayerFactory {
}
