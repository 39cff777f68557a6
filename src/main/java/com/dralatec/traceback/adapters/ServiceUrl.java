package com.dralatec.traceback.adapters;

/**
 * A resource on the SDK's server, named by its host part and its path; ResourceFetcher fetches it and
 * stores the answer under its normalised url. toggleActive switches between the host's own copy and
 * the shared one when the server has no copy for the host.
 */
public class ServiceUrl {
    private final String host;
    private final String path;
    private boolean active = true;

    public ServiceUrl(String host, String path) {
        this.host = host;
        this.path = path;
    }

    public final String getHost() {
        return host;
    }

    public final String getPath() {
        return path;
    }

    public final String buildUrl() {
        return active ? host + '/' + path : path;
    }

    public final String normalizeUrl() {
        return (host + '/' + path).toLowerCase(java.util.Locale.US);
    }

    public final void toggleActive() {
        active = !active;
    }

    /** The (host, path) pair an ad-network descriptor names for its connector. */
    public static class HttpEndpoint extends ServiceUrl {
        public HttpEndpoint(String host, String path) {
            super(host, path);
        }
    }
}
