/*
 * Pairs the on-screen view records with the records used for area computation.
 */
package app.lcp.sequence

class ScreenAreas(var inScreens: List<ViewRenderRecord>, var computeAreas: List<ViewRenderRecord>)
