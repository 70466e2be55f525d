/*
 * Builds a task that fetches one baseline's JSON through BaseLineUpdateTaskFactory, parses it into
 * ComponentsBundles, and gathers the bundles of the components an optional filter keeps. Bundles
 * are indexed by group:artifact, so component and dependency entries, which hold only
 * group:artifact, resolve to full bundles. filter() sets state on the task and returns it, so it
 * must be called before componentsBaseLineUpdate to take effect.
 */
package com.android.alipay.baseline.apollo;

import com.android.alipay.dependency.apollo.ApolloBundleBean;
import com.android.alipay.dependency.apollo.ApolloComponent;
import com.android.alipay.dependency.apollo.bean.ComponentsBundles;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public class ComponentsBaseLineUpdateTaskFactory {

    public static IComponentsBaseLineUpdateTask create(String baseline, String components, DefaultFetcher fetcher) {
        return new ComponentsBaseLineUpdateTask(baseline, components, fetcher);
    }

    private static class ComponentsBaseLineUpdateTask implements IComponentsBaseLineUpdateTask {
        private final String baseline;
        private final String components;
        private final DefaultFetcher fetcher;
        /**
         * Null keeps every component.
         */
        private ComponentsFilter filter;

        ComponentsBaseLineUpdateTask(String baseline, String components, DefaultFetcher fetcher) {
            this.baseline = baseline;
            this.components = components;
            this.fetcher = fetcher;
        }

        @Override
        public IComponentsBaseLineUpdateTask filter(ComponentsFilter filter) {
            this.filter = filter;
            return this;
        }

        @Override
        public LinkedHashSet<ApolloBundleBean> componentsBaseLineUpdate(boolean direct) throws IOException {
            ComponentsBundles baselineBundles = ComponentsBundles.form(
                    BaseLineUpdateTaskFactory.create(baseline, fetcher).baselineUpdate(baseline));
            Map<String, ApolloBundleBean> byGa = new HashMap<>();
            for (ApolloBundleBean bundle : baselineBundles.getBundles()) {
                // A later bundle with the same group:artifact replaces an earlier one, so only the
                // last one listed can be reached.
                byGa.put(bundle.ga(), bundle);
            }
            LinkedHashSet<ApolloBundleBean> bundles = new LinkedHashSet<>();
            for (ApolloComponent component : baselineBundles.getComponents()) {
                if (filter == null || filter.isNeed(component, components)) {
                    for (String ga : component.getBundles()) {
                        add(ga, byGa, bundles, direct);
                    }
                }
            }
            return bundles;
        }

        private void add(String ga, Map<String, ApolloBundleBean> byGa, LinkedHashSet<ApolloBundleBean> bundles, boolean direct) {
            ApolloBundleBean bundle = byGa.get(ga);
            // Stops on an unknown group:artifact, on a bundle already added (which also ends
            // cycles), and, when direct, right after adding the bundle itself. Recursion passes
            // false, so direct matters only at the top. Example: A depends on B, and B on C;
            // direct gives A alone, otherwise A, B, C.
            if (bundle == null || !bundles.add(bundle) || direct) {
                return;
            }
            for (String dependency : bundle.getDependencies()) {
                add(dependency, byGa, bundles, false);
            }
        }
    }
}
