package com.belnelin.boomplay.tv.util;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide's annotation processor (com.github.bumptech.glide:compiler) makes
 * from it, in this package, the typed request API GlideRequestManager returns: GlideRequest and
 * GlideOptions.
 */
@GlideModule
public final class MusicGlideModule extends AppGlideModule {
}
