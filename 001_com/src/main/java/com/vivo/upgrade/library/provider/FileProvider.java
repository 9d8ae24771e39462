package com.vivo.upgrade.library.provider;

/**
 * Shares downloaded apks with the system installer, under the authority "<package>.upgrade" and
 * the paths of R.xml.vivo_upgrade_file_paths.
 */
public class FileProvider extends androidx.core.content.FileProvider {
}
