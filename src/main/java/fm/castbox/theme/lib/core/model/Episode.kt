/*
 * One episode as the host sends it: nullable cover URLs and a radio flag.
 */
package fm.castbox.theme.lib.core.model

data class Episode(val coverUrl: String?, val coverUrlBig: String?, val radio: Boolean)
