package com.braberex.plugin;

/**
 * A zip whose version the online config names; without one it falls back to the URL's hash.
 */
class VersionedZipDownloadTask extends ZipDownloadTask {
	private final String version;

	VersionedZipDownloadTask(BaseApplication application, String uri, String ver) {
		super(application, uri);
		version = ver;
	}

	@Override
	String version() {
		return version != null ? version : super.version();
	}
}
