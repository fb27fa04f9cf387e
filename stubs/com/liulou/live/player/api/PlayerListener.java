// Stand-in for the video player library com.liulou.live.player: the api-package name of the player callbacks.
package com.liulou.live.player.api;

public interface PlayerListener extends com.liulou.live.player.core.PlayerListener {
}
