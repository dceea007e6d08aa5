package com.lorlator.dao.question;

import com.google.common.base.Predicate;

/**
 * Picks the primary one among an object's language bundles, or the bundle of a language; also the base of the
 * language bundles of learning objects.
 */
public abstract class PrimaryBundlePredicate {

	/** A language bundle: the language it holds and whether it is the primary one. */
	public interface Bundle {

		String getLocale();

		boolean isPrimary();
	}

	/** True for the primary bundle. */
	public static final Predicate<Bundle> PRIMARY = new Predicate<Bundle>() {
		@Override
		public boolean apply(Bundle bundle) {
			return bundle != null && bundle.isPrimary();
		}
	};

	public static final Predicate<Bundle> IS_PRIMARY = PRIMARY;

	/** The id of a learning object's language bundle. */
	public static final java.util.function.Function<PrimaryBundlePredicate, String> BUNDLE_ID = PrimaryBundlePredicate::getBundleId;

	protected PrimaryBundlePredicate() {
	}

	/** The id of the bundle. */
	public abstract String getBundleId();

	/** The languages of the bundles, each under itself, in the bundles' order. */
	public static java.util.Map<String, String> mapBundles(Iterable<? extends Bundle> bundles) {
		java.util.Map<String, String> languages = new java.util.LinkedHashMap<String, String>();
		for (Bundle bundle : bundles) {
			languages.put(bundle.getLocale(), bundle.getLocale());
		}
		return languages;
	}

	/**
	 * The bundle of the given language; the primary bundle where there is none for it, null where there is no
	 * bundle at all.
	 */
	public static <B extends Bundle> B find(Iterable<B> bundles, String language) {
		B primary = null;
		for (B bundle : bundles) {
			if (language != null && language.equals(bundle.getLocale())) {
				return bundle;
			}
			if (primary == null && bundle.isPrimary()) {
				primary = bundle;
			}
		}
		return primary;
	}
}
