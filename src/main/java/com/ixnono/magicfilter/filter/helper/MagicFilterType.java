package com.ixnono.magicfilter.filter.helper;

/**
 * The colour filters of the camera preview; CameraConstants.types lists them in the order of the
 * filter panel.
 */
public enum MagicFilterType {
    NONE,
    AMARO,
    BRANNAN,
    BROOKLYN,
    EARLYBIRD,
    FREUD,
    HEFE,
    HUDSON,
    INKWELL,
    KEVIN,
    N1977,
    NASHVILLE,
    PIXAR,
    RISE,
    SIERRA,
    SUTRO,
    TOASTER2,
    VALENCIA,
    WALDEN,
    XPROII
}
