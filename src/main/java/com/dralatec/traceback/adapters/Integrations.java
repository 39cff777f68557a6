package com.dralatec.traceback.adapters;

import android.app.Activity;

import com.dralatec.traceback.IAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad networks the SDK integrates: the registry of their descriptors and their start, which finds the
 * networks whose SDK is in the app, creates the runtime adapter of each and connects it to its rules.
 * Also the holder of the name Integrations.AdapterConfig, under which descriptors give their
 * {@link com.dralatec.traceback.adapters.AdapterConfig} pair.
 */
public final class Integrations {
    private static final String TAG = "Integrations";

    /** Every ad-network descriptor of the SDK, each an {@link SdkAdapter} or an {@link AdapterFactory}. */
    static final Class[] DESCRIPTORS = {
            AdSession.AppLovinNetwork.class, AdSession.AppLovinLegacyNetwork.class, AdapterIds.HeyzapAdapter.class,
            AdapterProviders.LegacyInneractiveAdapter.class, AdapterProviders.FyberAdapter.class,
            SmaatoNetworks.SmaatoAdapter.class, SmaatoNetworks.SomaAdapter.class, AppTrackerProvider.class,
            ChartboostAdapter.class, CloudTechAdapter.class, FacebookAdapter.class, FlurryAdapter.class,
            FuseAdapter.class, FyberAdapter.class, HyprMxProviders.OfferProvider.class,
            HyprMxProviders.PlacementProvider.class, InMobiAdapter.class, IronSourceProvider.class,
            LifestreetAdapter.class, MaioAdapter.class, MediaBrixAdapter.class, MillennialAdapter.class,
            MintegralAdapter.class, MobFoxAdapter.class, MobileAdsNetwork.class, MopubAdapter.class,
            OpenXSdkInfo.class, PangleAdapter.class, PresageSdkInfo.class, RfmAdapter.class,
            TapjoyAdapterInfo.class, UnityAdapters.UnityAdsAdapter.class, UnityAdapters.UnityServicesAdapter.class,
            UnityAdapters.AdUnitAdapter.class, UrlBuilderNetwork.class, VerizonAdapter.class,
            VungleProviders.VungleApiFallbackProvider.class, VungleProviders.VunglePubProvider.class,
            VungleProviders.VungleApiProvider.class, YouAppiSdkInfo.class,
    };

    private Integrations() {
    }

    /**
     * Probes each descriptor's SDK class and starts each network found; returns the descriptors found.
     * A descriptor that fails is logged and the next one goes on.
     */
    public static List<Object> start(Activity activity, IAgent agent, ResourceFetcher fetcher) {
        List<Object> found = new ArrayList<>();
        for (Class type : DESCRIPTORS) {
            try {
                Object descriptor = type.getDeclaredConstructor().newInstance();
                if (descriptor instanceof SdkAdapter) {
                    SdkAdapter network = (SdkAdapter) descriptor;
                    if (network.getSdkClass() != null) {
                        found.add(network);
                        connect(activity, network.getSdkName(), network.getConfig(), network.createAdapter(agent), agent, fetcher);
                    }
                } else {
                    AdapterFactory network = (AdapterFactory) descriptor;
                    if (network.getSdkClass() != null) {
                        found.add(network);
                        connect(activity, network.getNetworkName(), network.getConfig(), network.createAdapter(agent), agent, fetcher);
                    }
                }
            } catch (Throwable t) {
                TraceLogger.logError(TAG, type.getName(), t);
            }
        }
        return found;
    }

    /** Fetches the network's rules; with them, each of its rule sets gets a connector that follows the activities. */
    private static void connect(final Activity activity, final String name, ServiceUrl rules, final RuntimeAdapter adapter,
                                final IAgent agent, ResourceFetcher fetcher) {
        FetchCallback onRules = new FetchCallback() {
            @Override
            public void onFetched(String body) {
                ProfileConfig profile = new ProfileConfig(body, new Environment(null));
                for (ConfigEntry entry : profile.getChildren().values()) {
                    AdsConnectorListener connector = new AdsConnectorListener(name, new Scope(entry, null),
                            profile.getSubItems(), new ViewEventBinder(), adapter, agent);
                    ActivityTracker.getInstance().addCallback(new ActivityEventReporter(connector, null));
                    new ForegroundDetector(new ActivityCallHandler(connector, null));
                }
            }
        };
        String stored = fetcher.fetch(rules, onRules);
        if (stored != null) {
            onRules.onFetched(stored);
        }
    }

    /** The (host, path) pair of a descriptor's connector. */
    public static final class AdapterConfig extends com.dralatec.traceback.adapters.AdapterConfig {

        public AdapterConfig(String host, String path) {
            super(host, path);
        }
    }
}
