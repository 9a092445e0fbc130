/*
 * Wraps a Camel LinkedIn component in a private CamelContext and runs two request-reply calls
 * through a ProducerTemplate: one fetches connections, one looks up a company. The private
 * constructor builds the context, collects login, client and OAuth values from KModelerConfig into
 * an options map, and registers the component under the "linkedin" scheme. The nested
 * LinkedInNetworkData creates the one instance in its static initializer and, when constructed,
 * fetches connections on a new thread into a public field.
 */
package de.tormetia.social;

import de.tormetia.config.KModelerConfig;

import java.util.HashMap;
import java.util.Map;

import org.apache.camel.CamelContext;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.component.linkedin.LinkedInComponent;
import org.apache.camel.component.linkedin.LinkedInConfiguration;
import org.apache.camel.component.linkedin.api.OAuthScope;
import org.apache.camel.component.linkedin.api.model.Company;
import org.apache.camel.component.linkedin.api.model.Connections;
import org.apache.camel.component.linkedin.internal.CompaniesResourceApiMethod;
import org.apache.camel.component.linkedin.internal.LinkedInApiCollection;
import org.apache.camel.component.linkedin.internal.PeopleResourceApiMethod;
import org.apache.camel.impl.DefaultCamelContext;

public class LinkedIn {

	/**
	 * Comma-separated scope names, split and turned into OAuthScope values for the options map.
	 */
	private final static String					scopes	= "r_fullprofile,r_emailaddress,r_network,r_contactinfo";
	private final CamelContext					camelContext;
	private final Map<String, Object>			options;
	private final LinkedInConfiguration			configuration;
	private final LinkedInComponent				component;

	/**
	 * Only the static initializer of LinkedInNetworkData calls this, so at most one context and
	 * component exist.
	 */
	private LinkedIn() throws Exception{
		camelContext = new DefaultCamelContext();
		options = new HashMap<String, Object>();
		options.put("userName", KModelerConfig.LINKEDIN_EMAIL.getValue());
		options.put("userPassword", KModelerConfig.LINKEDIN_PASSWORD.getValue());
		options.put("clientId", KModelerConfig.LINKEDIN_API_KEY.getValue());
		options.put("clientSecret", KModelerConfig.LINKEDIN_SECRET_KEY.getValue());
		options.put("scopes", OAuthScope.fromValues(scopes.split(",")));
		options.put("redirectUri", KModelerConfig.LINKEDIN_REDIRECT_URL.getValue());
		configuration = new LinkedInConfiguration();
		component = new LinkedInComponent(camelContext);
		component.setConfiguration(configuration);
		camelContext.addComponent("linkedin", component);

	}

	/**
	 * Builds the URI from the API name registered for PeopleResourceApiMethod plus
	 * "/getConnections" and sends a null body, so the arguments travel only in the CamelLinkedIn.*
	 * headers.
	 */
	public Connections requestConnections() {
		// create and populate headers - alternatively options can be passed
		// in the endpoint
		HashMap<String, Object> headers = new HashMap<String, Object>();
		headers.put("CamelLinkedIn.fields", "");
		headers.put("CamelLinkedIn.secure_urls", true);

		// setup endpoint URI
		final String endpointUri = "linkedin://" + LinkedInApiCollection.getCollection().getApiName(PeopleResourceApiMethod.class).getName() + "/getConnections";

		// create a ProducerTemplate to send to our endpoint
		final ProducerTemplate template = camelContext.createProducerTemplate();

		// Blocks until the reply arrives; a reply body that is not Connections raises
		// ClassCastException here.
		return (Connections) template.requestBodyAndHeaders(endpointUri, null, headers);

	}

	public Company requestCompanyByName() {
		// create and populate headers - alternatively options can be passed
		// in the endpoint
		HashMap<String, Object> headers = new HashMap<String, Object>();
		// The universal name is fixed and the method takes no parameters, so every call looks up
		// the same company.
		headers.put("CamelLinkedIn.universal_name", "eon");

		// setup endpoint URI
		final String endpointUri = "linkedin://" + LinkedInApiCollection.getCollection().getApiName(CompaniesResourceApiMethod.class).getName() + "/getCompanyByName";

		// create a ProducerTemplate to send to our endpoint
		final ProducerTemplate template = camelContext.createProducerTemplate();

		return (Company) template.requestBodyAndHeaders(endpointUri, null, headers);

	}

	public static final class LinkedInNetworkData {
		public Connections							connections	= null;
		/**
		 * Stays null if the LinkedIn constructor threw, because the exception is only printed.
		 */
		private final static LinkedIn LINKEDIN;

		
		static {
			LinkedIn li = null;
			try{
				li = new LinkedIn();
			}catch(Exception ex){
				ex.printStackTrace();
			}
			LINKEDIN = li;
		}
		
		/**
		 * Returns at once; connections stays null until the thread stores a result, and it remains
		 * null if the request throws.
		 */
		private LinkedInNetworkData() {
			// fetch the connections in the background
			Thread connectionFetchThread = new Thread(new Runnable() {

				@Override
				public void run() {
					connections = LINKEDIN.requestConnections();
				}
			});
			connectionFetchThread.start();

		}

	}
}
