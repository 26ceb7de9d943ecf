package com.GardaLio.apps;

/**
 * Where an ad is shown.
 */
interface AdPlacement
{
}
