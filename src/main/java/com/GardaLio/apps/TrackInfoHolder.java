package com.GardaLio.apps;

/**
 * Marks the holder of the track info, the owner of a {@link MetadataRecord}.
 */
interface TrackInfoHolder {
}
