package com.miretra.assemblies.server;

import com.miretra.assemblies.seaview.S101Environment;

import java.io.File;
import java.util.Properties;

/**
 * The settings of one repository web application: its alias (the context path), repository
 * directory, language pack class and publish key.
 * <p/>
 * In conf/wrapper.conf context i is given by context.i.alias, context.i.repository,
 * context.i.language-pack and context.i.publish-key. A web application reads them back from its
 * context attributes (or WEB-INF/servlet.conf) named ATTRIBUTE_PREFIX.repository,
 * ATTRIBUTE_PREFIX.language-pack and ATTRIBUTE_PREFIX.publish-key.
 */
public class ContextConfig {

	public static final String ATTRIBUTE_PREFIX = "s101.context";

	private final String alias;
	private final String repository;
	private final String languagePack;
	private final String publishKey;

	/**
	 * Reads context number i of the server configuration.
	 */
	public ContextConfig(Properties config, int i) {
		String prefix = "context." + i + ".";
		alias = trimmed(config, prefix + "alias");
		repository = trimmed(config, prefix + "repository");
		languagePack = trimmed(config, prefix + "language-pack");
		publishKey = trimmed(config, prefix + "publish-key");
	}

	/**
	 * Reads the settings given to one web application.
	 */
	public ContextConfig(Properties properties) {
		alias = null;
		repository = trimmed(properties, ATTRIBUTE_PREFIX + ".repository");
		languagePack = trimmed(properties, ATTRIBUTE_PREFIX + ".language-pack");
		publishKey = trimmed(properties, ATTRIBUTE_PREFIX + ".publish-key");
	}

	private static String trimmed(Properties p, String key) {
		String v = p.getProperty(key);
		return v == null || v.trim().isEmpty() ? null : v.trim();
	}

	/** @return true if the configuration names this context at all */
	public boolean exists() {
		return alias != null || repository != null;
	}

	/** @return true if the repository and language pack are given */
	public boolean isComplete() {
		return repository != null && getLanguagePack() != null;
	}

	/**
	 * @param checkRepository whether the repository directory must exist
	 * @return what is wrong with this context, or null if it can be served
	 */
	public String validate(boolean checkRepository) {
		if (alias == null || !alias.matches("[A-Za-z0-9._-]+"))
			return "context alias '" + alias + "' missing or not a plain name";
		if (repository == null)
			return "no repository given for context '" + alias + "'";
		if (checkRepository && !new File(repository).isDirectory())
			return "repository directory '" + repository + "' of context '" + alias + "' does not exist";
		return null;
	}

	public String getAlias() {
		return alias;
	}

	public String getRepository() {
		return repository;
	}

	/** @return the language pack class name; the product's own pack when not given */
	public String getLanguagePack() {
		return languagePack != null ? languagePack : S101Environment.LANGUAGE_PACK.getName();
	}

	/** @return the publish key, or null */
	public String getPublishKey() {
		return publishKey;
	}

	/** @return the setting the servlets use: the publish key */
	public String getConfigValue() {
		return publishKey;
	}
}
