// Stand-in for the Batch offer/unlock service SDK (com.batch.android), which is not available here.
package com.batch.android;

import java.util.List;
import java.util.Map;

public class Offer {
	private final List features;
	private final List resources;
	private final Map parameters;

	public Offer(List features, List resources, Map parameters) {
		this.features = features;
		this.resources = resources;
		this.parameters = parameters;
	}

	public List getFeatures() {
		return features;
	}

	public List getResources() {
		return resources;
	}

	public Map getOfferAdditionalParameters() {
		return parameters;
	}
}
