package com.lorlator.appl.article;

import com.google.common.base.Function;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.lorlator.appl.LocalizedObject;
import com.lorlator.appl.exam.SurveyOption;
import com.lorlator.appl.language.LanguageMapLoader;
import com.lorlator.appl.language.SystemLanguage;
import com.lorlator.appl.user.name.NameFormat;
import com.lorlator.core.Info;
import com.lorlator.core.ContextManager;
import com.lorlator.dao.question.LanguageBundle3;
import com.lorlator.dao.question.PrimaryBundlePredicate;
import com.lorlator.feed.AtomEntry;
import com.lorlator.net.NameValuePair;
import com.lorlator.net.UrlBuilder;
import com.lorlator.util.Validate;
import com.lorlator.util.HtmlEscaper;
import com.lorlator.view.report.NamedObject;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.IMG;

public final class ArticleData implements Serializable, NamedObject, LocalizedObject<LanguageBundle3> {
	
	private static final long serialVersionUID = -7233932138590824286L;
	private DisplayStatus displayStatus = DisplayStatus.DO_NOT_AUTOMATICALLY_SHOW;
	private String articleDisplay = "";
	private int newsCatId = 1;
	private String fromUserId;
	private String fromUserName;
	private Timestamp dateEntered;
	private Timestamp expireDate;
	private String title;
	private String teaser;
	private String pictureUrl;
	private String fileAttachmentUrl;
	private String text;
	private int displayOrder = 50;

	private String testId;
	private String autoDelete = "";
	private Timestamp deleteDate;
	private String articleId;

	private boolean showInCompCenter;
	private boolean replaceNewLinesWithHTML;
	private String lastUpdatedByUid;
	private String lastUpdatedByUserName;
	private Timestamp lastUpdated;
	
	private boolean poll;
	private boolean toDescOrg = true;

	private String primaryBundleLocale = decodeString(7214, 17819);
	private String articleType = "";
	
	private final ConcurrentHashMap<String, LanguageBundle3> languageBundles = new ConcurrentHashMap<String, LanguageBundle3>();
	
	private Map<SystemLanguage, String> langMap = new HashMap<SystemLanguage, String>();
	private SurveyOption surveyOption = SurveyOption.DEFAULT;
	
	private boolean mekpTarget = false;

	public String getId() {
		return articleId;
	}

	public Timestamp getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Timestamp lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public String getLastUpdatedByUid() {
		return lastUpdatedByUid;
	}

	public void setLastUpdatedByUid(String lastUpdatedByUid) {
		this.lastUpdatedByUid = lastUpdatedByUid;
	}

	public String getLastUpdatedByUserName() {
		return lastUpdatedByUserName;
	}

	public void setLastUpdatedByUserName(String lastUpdatedByUserName) {
		this.lastUpdatedByUserName = lastUpdatedByUserName;
	}

	public final DisplayStatus getDisplayStatus() {
		return displayStatus;
	}

	public void setPoll(boolean poll) {
		this.poll = poll;
	}

	public boolean isPoll() {
		return poll;
	}

	public final void setDisplayStatus(DisplayStatus displayStatus) {
		if (null == displayStatus) {
			throw new NullPointerException(decodeString(7215, -18507));
		}
		this.displayStatus = displayStatus;
	}

	public final String getArticleDisplay() {
		return articleDisplay;
	}

	public final void setArticleDisplay(String articleDisplay) {
		this.articleDisplay = articleDisplay;
	}

	public final int getNewsCatId() {
		return newsCatId;
	}

	public final void setNewsCatId(int newsCatId) {
		this.newsCatId = newsCatId;
	}

	public final String getFromUserId() {
		return fromUserId;
	}

	public final void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public final String getFromUserName() {
		return fromUserName;
	}

	public final void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public final Timestamp getDateEntered() {
		return dateEntered;
	}

	public final void setDateEntered(Timestamp dateEntered) {
		this.dateEntered = dateEntered;
	}

	public final Timestamp getExpireDate() {
		return expireDate;
	}

	public final void setExpireDate(Timestamp expireDate) {
		this.expireDate = expireDate;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getTeaser() {
		return teaser;
	}

	public final void setTeaser(String teaser) {
		this.teaser = teaser;
	}

	public final String getPictureUrl() {
		return pictureUrl;
	}

	public final void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public final String getFileAttachmentUrl() {
		return fileAttachmentUrl;
	}

	public final void setFileAttachmentUrl(String fileAttachmentUrl) {
		this.fileAttachmentUrl = fileAttachmentUrl;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final int getDisplayOrder() {
		return displayOrder;
	}

	public final void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public final String getTestId() {
		return testId;
	}

	public final void setTestId(String testId) {
		this.testId = testId;
	}

	public final String getAutoDelete() {
		return autoDelete;
	}

	public final void setAutoDelete(String autoDelete) {
		this.autoDelete = autoDelete;
	}

	public final Timestamp getDeleteDate() {
		return deleteDate;
	}

	public final void setDeleteDate(Timestamp deleteDate) {
		this.deleteDate = deleteDate;
	}

	public final String getArticleId() {
		return articleId;
	}

	public final void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public final boolean isShowInCompCenter() {
		return showInCompCenter;
	}

	public final void setShowInCompCenter(boolean showInCompCenter) {
		this.showInCompCenter = showInCompCenter;
	}

	public final boolean isReplaceNewLinesWithHTML() {
		return replaceNewLinesWithHTML;
	}

	public final void setReplaceNewLinesWithHTML(boolean replaceNewLinesWithHTML) {
		this.replaceNewLinesWithHTML = replaceNewLinesWithHTML;
	}

	public final AtomEntry atomEntry(URI baseUrl, ContextManager ctx) {

		String relativeUrl = new UrlBuilder(decodeString(7212, -26901), new NameValuePair(decodeString(7213, 12711), articleId)).toString();
        return new AtomEntry(title, baseUrl.resolve(relativeUrl), Article.permalink(baseUrl, articleId), dateEntered, dateEntered, teaser, content(ctx.getInfo()), enclosure(baseUrl), Collections.<String> emptyList(),
                null);
    }

	private final URI enclosure(URI baseUrl) {
		if (StringUtils.isBlank(fileAttachmentUrl)) {
			return null;
		} else {
			try {
				URI fileAttachmentUri = new URI(fileAttachmentUrl);
				return baseUrl.resolve(fileAttachmentUri);
			} catch (URISyntaxException e) {
				return null;
			}
		}
    }

	public final String content(Info info) {
		if (hasImage(info)) {
			return new IMG(imageSrc(info)).setAlt(StringEscapeUtils.escapeHtml4(title)).setClass(decodeString(7211, -17219)) + " " + contentHtml();
		}
		else {
			return contentHtml();
		}
    }
    
    private final String pictureUrl(Info info) {
		return info.getReferenceFileUrl(pictureUrl);
	}
    
    public final boolean hasImage(Info info) {
        String pic = pictureUrl(info);
        return !Validate.isBlank(pic);
    }
    
    public final String imageSrc(Info info) {
		return pictureUrl(info).trim();
    }

	public boolean isMekpTarget() {
		return mekpTarget;
	}

	public void setMekpTarget(boolean mekpTarget) {
		this.mekpTarget = mekpTarget;
	}

	public boolean isToDescOrg() {
		return toDescOrg;
	}

	public void setToDescOrg(boolean toDescOrg) {
		this.toDescOrg = toDescOrg;
	}

	public void setArticleType(String type) {
		this.articleType = type;
	}
	
	public String getArticleType() {
		return articleType;
	}

	public int getCategory() {
		return getNewsCatId();
	}
	
	public final String contentHtml() {

		String ret = "";
		if( isReplaceNewLinesWithHTML() )
		{
			ret = HtmlEscaper.convertNewLines(getText());
		}
		else
		{
			ret = Strings.nullToEmpty(getText());
		}
		return ret;
	}
	
	public String getPrimaryBundleLocale() {
		return primaryBundleLocale;
	}

	public void setPrimaryBundleLocale(String primaryBundleLocale) {
		this.primaryBundleLocale = primaryBundleLocale;
	}

	@Override
	public String getName(NameFormat nameFormat) {
		return title;
	}

	@Override
	public String getHighlightedName(NameFormat nameFormat) {
		return title;
	}

	@Override
	public String getHighlightedId() {
		return articleId;
	}

	@Override
	public String getInternalObjectId() {
		return articleId;
	}
    
    @Override
	public ImmutableList<LanguageBundle3> getLanguageBundles() {
		return ImmutableList.copyOf(this.languageBundles.values());
	}

	@Override
	public LanguageBundle3 getPrimaryBundle() {
		return Iterables.find(this.languageBundles.values(), PrimaryBundlePredicate.IS_PRIMARY);
	}

	public LanguageBundle3 getLanguageBundleById(String locale) {
		return this.languageBundles.get(locale);
	}

	@Override
	public void setLanguageBundle(String locale, LanguageBundle3 bundle) {
		if (bundle.isPrimary()) {
			this.setTitle(bundle.getTitle());
			this.setTeaser(bundle.getTeaser());
			this.setText(bundle.getText());
			this.setPictureUrl(bundle.getPictureUrl());
			this.setFileAttachmentUrl(bundle.getFileAttachmentUrl());
			this.primaryBundleLocale = bundle.getLocale();
		}
		this.languageBundles.put(locale, bundle);
	}

	public void deleteLanguageBundle(Connection conn, ArticleSettings articleSettings, String locale) {
		this.languageBundles.remove(locale);
	}

	public void loadLangMap(Connection conn, ArticleSettings settings) {
		if( StringUtils.isNotBlank(testId) ) {
			final LanguageMapLoader languageMapLoader = new LanguageMapLoader(conn, null, null);
			langMap = languageMapLoader.load(Collections.singletonList(testId)).row(testId);
		}
	}

	public Map<SystemLanguage, String> getLangMap() {
		return langMap;
	}

	public void setLangMap(Map<SystemLanguage, String> langMap) {
		this.langMap = langMap;
	}
	
	public SurveyOption getSurveyOption() {
		return surveyOption;
	}

	public void setSurveyOption(SurveyOption surveyOption) {
		this.surveyOption = surveyOption;
	}

	public ArticleData newCopy() {
		final ArticleData newArticle = new ArticleData();
		newArticle.setDisplayStatus(displayStatus);
		newArticle.setArticleDisplay(articleDisplay);
		newArticle.setNewsCatId(newsCatId);
		newArticle.setFromUserId(fromUserId);
		newArticle.setFromUserName(fromUserName);
		newArticle.setDateEntered(dateEntered!=null?Timestamp.valueOf(dateEntered.toString()):null);
		newArticle.setExpireDate(expireDate!=null?Timestamp.valueOf(expireDate.toString()):null);
		newArticle.setTitle(title);
		newArticle.setTeaser(teaser);
		newArticle.setPictureUrl(pictureUrl);
		newArticle.setFileAttachmentUrl(fileAttachmentUrl);
		newArticle.setText(text);
		newArticle.setDisplayOrder(displayOrder);
		newArticle.setTestId(testId);
		newArticle.setAutoDelete(autoDelete);
		newArticle.setDeleteDate(deleteDate!=null?Timestamp.valueOf(deleteDate.toString()):null);
		newArticle.setArticleId(articleId);
		newArticle.setShowInCompCenter(showInCompCenter);
		newArticle.setReplaceNewLinesWithHTML(replaceNewLinesWithHTML);
		newArticle.setLastUpdatedByUid(lastUpdatedByUid);
		newArticle.setLastUpdatedByUserName(lastUpdatedByUserName);
		newArticle.setLastUpdated(lastUpdated!=null?Timestamp.valueOf(lastUpdated.toString()):null);
		newArticle.setPoll(poll);
		newArticle.setToDescOrg(toDescOrg);
		newArticle.setPrimaryBundleLocale(primaryBundleLocale);
		newArticle.setArticleType(articleType);
		newArticle.setLangMap(Maps.newHashMap(langMap));
		newArticle.setSurveyOption(SurveyOption.fromCode(surveyOption.getCode()));
		newArticle.setMekpTarget(mekpTarget);
		newArticle.languageBundles.putAll(languageBundles);
		return newArticle;
	}
    
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((articleDisplay == null) ? 0 : articleDisplay.hashCode());
		result = prime * result + ((articleId == null) ? 0 : articleId.hashCode());
		result = prime * result + ((articleType == null) ? 0 : articleType.hashCode());
		result = prime * result + ((autoDelete == null) ? 0 : autoDelete.hashCode());
		result = prime * result + ((dateEntered == null) ? 0 : dateEntered.hashCode());
		result = prime * result + ((deleteDate == null) ? 0 : deleteDate.hashCode());
		result = prime * result + displayOrder;
		result = prime * result + ((displayStatus == null) ? 0 : displayStatus.hashCode());
		result = prime * result + ((expireDate == null) ? 0 : expireDate.hashCode());
		result = prime * result + ((fileAttachmentUrl == null) ? 0 : fileAttachmentUrl.hashCode());
		result = prime * result + ((fromUserId == null) ? 0 : fromUserId.hashCode());
		result = prime * result + ((fromUserName == null) ? 0 : fromUserName.hashCode());
		result = prime * result + ((langMap == null) ? 0 : langMap.hashCode());
		result = prime * result + ((languageBundles == null) ? 0 : languageBundles.hashCode());
		result = prime * result + ((lastUpdated == null) ? 0 : lastUpdated.hashCode());
		result = prime * result + ((lastUpdatedByUid == null) ? 0 : lastUpdatedByUid.hashCode());
		result = prime * result + ((lastUpdatedByUserName == null) ? 0 : lastUpdatedByUserName.hashCode());
		result = prime * result + (mekpTarget ? 1231 : 1237);
		result = prime * result + newsCatId;
		result = prime * result + ((pictureUrl == null) ? 0 : pictureUrl.hashCode());
		result = prime * result + (poll ? 1231 : 1237);
		result = prime * result + ((primaryBundleLocale == null) ? 0 : primaryBundleLocale.hashCode());
		result = prime * result + (replaceNewLinesWithHTML ? 1231 : 1237);
		result = prime * result + (showInCompCenter ? 1231 : 1237);
		result = prime * result + ((surveyOption == null) ? 0 : surveyOption.hashCode());
		result = prime * result + ((teaser == null) ? 0 : teaser.hashCode());
		result = prime * result + ((testId == null) ? 0 : testId.hashCode());
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + (toDescOrg ? 1231 : 1237);
		return result;
	}

    @Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ArticleData))
			return false;
		ArticleData other = (ArticleData) obj;
		if (articleDisplay == null) {
			if (other.articleDisplay != null)
				return false;
		} else if (!articleDisplay.equals(other.articleDisplay))
			return false;
		if (articleId == null) {
			if (other.articleId != null)
				return false;
		} else if (!articleId.equals(other.articleId))
			return false;
		if (articleType == null) {
			if (other.articleType != null)
				return false;
		} else if (!articleType.equals(other.articleType))
			return false;
		if (autoDelete == null) {
			if (other.autoDelete != null)
				return false;
		} else if (!autoDelete.equals(other.autoDelete))
			return false;
		if (dateEntered == null) {
			if (other.dateEntered != null)
				return false;
		} else if (!dateEntered.equals(other.dateEntered))
			return false;
		if (deleteDate == null) {
			if (other.deleteDate != null)
				return false;
		} else if (!deleteDate.equals(other.deleteDate))
			return false;
		if (displayOrder != other.displayOrder)
			return false;
		if (displayStatus != other.displayStatus)
			return false;
		if (expireDate == null) {
			if (other.expireDate != null)
				return false;
		} else if (!expireDate.equals(other.expireDate))
			return false;
		if (fileAttachmentUrl == null) {
			if (other.fileAttachmentUrl != null)
				return false;
		} else if (!fileAttachmentUrl.equals(other.fileAttachmentUrl))
			return false;
		if (fromUserId == null) {
			if (other.fromUserId != null)
				return false;
		} else if (!fromUserId.equals(other.fromUserId))
			return false;
		if (fromUserName == null) {
			if (other.fromUserName != null)
				return false;
		} else if (!fromUserName.equals(other.fromUserName))
			return false;
		if (langMap == null) {
			if (other.langMap != null)
				return false;
		} else if (!langMap.equals(other.langMap))
			return false;
		if (languageBundles == null) {
			if (other.languageBundles != null)
				return false;
		} else if (!languageBundles.equals(other.languageBundles))
			return false;
		if (lastUpdated == null) {
			if (other.lastUpdated != null)
				return false;
		} else if (!lastUpdated.equals(other.lastUpdated))
			return false;
		if (lastUpdatedByUid == null) {
			if (other.lastUpdatedByUid != null)
				return false;
		} else if (!lastUpdatedByUid.equals(other.lastUpdatedByUid))
			return false;
		if (lastUpdatedByUserName == null) {
			if (other.lastUpdatedByUserName != null)
				return false;
		} else if (!lastUpdatedByUserName.equals(other.lastUpdatedByUserName))
			return false;
		if (mekpTarget != other.mekpTarget)
			return false;
		if (newsCatId != other.newsCatId)
			return false;
		if (pictureUrl == null) {
			if (other.pictureUrl != null)
				return false;
		} else if (!pictureUrl.equals(other.pictureUrl))
			return false;
		if (poll != other.poll)
			return false;
		if (primaryBundleLocale == null) {
			if (other.primaryBundleLocale != null)
				return false;
		} else if (!primaryBundleLocale.equals(other.primaryBundleLocale))
			return false;
		if (replaceNewLinesWithHTML != other.replaceNewLinesWithHTML)
			return false;
		if (showInCompCenter != other.showInCompCenter)
			return false;
		if (surveyOption == null) {
			if (other.surveyOption != null)
				return false;
		} else if (!surveyOption.equals(other.surveyOption))
			return false;
		if (teaser == null) {
			if (other.teaser != null)
				return false;
		} else if (!teaser.equals(other.teaser))
			return false;
		if (testId == null) {
			if (other.testId != null)
				return false;
		} else if (!testId.equals(other.testId))
			return false;
		if (text == null) {
			if (other.text != null)
				return false;
		} else if (!text.equals(other.text))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (toDescOrg != other.toDescOrg)
			return false;
		return true;
	}

	
	public static final Function<ArticleData, String> TO_ID;
	
	/* Shared array exposed through getStringCache/setStringCache; cleared when the class is loaded. */
	private static String[] stringCache;
	
	/* Holds the encoded (i.e. obfuscated) String values. */
	private static final String[] encodedStrings;
	
	/* Holds the De-obfuscated String values, interned. */
	private static final String[] decodedStrings;

	public static void setStringCache(String[] cache) {
		stringCache = cache;
	}

	public static String[] getStringCache() {
		return stringCache;
	}
	
	private static String decodeString(final int i, final int j) {
		String result = null;
		/* Unique ID number for the string to be de-obfuscated. */
		final int index = ((i^7215) & 0xFFFF);
		/* If the string value has not been de-obfuscated, */
		if (ArticleData.decodedStrings[index] == null) {
			/* get the encoded array */ 
			final char[] encodedChars = ArticleData.encodedStrings[index].toCharArray();

			/* Generate the decoding key bytes. */
			final int key = (encodedChars[0] & 0xFF);
			int k0, k1, keyVal;
			switch (key) {
			case 0: 
				keyVal = 201; break;
			case 1: 
				keyVal = 73; break;
			case 2: 
				keyVal = 45; break;
			case 3: 
				keyVal = 18; break;
			case 4: 
				keyVal = 22; break;
			case 5: 
				keyVal = 237; break;
			case 6: 
				keyVal = 220; break;
			case 7: 
				keyVal = 2; break;
			case 8: 
				keyVal = 183; break;
			case 9: 
				keyVal = 213; break;
			case 10: 
				keyVal = 92; break;
			case 11: 
				keyVal = 83; break;
			case 12: 
				keyVal = 9; break;
			case 13: 
				keyVal = 132; break;
			case 14: 
				keyVal = 181; break;
			case 15: 
				keyVal = 223; break;
			case 16: 
				keyVal = 31; break;
			case 17: 
				keyVal = 169; break;
			case 18: 
				keyVal = 53; break;
			case 19: 
				keyVal = 125; break;
			case 20: 
				keyVal = 7; break;
			case 21: 
				keyVal = 8; break;
			case 22: 
				keyVal = 138; break;
			case 23: 
				keyVal = 66; break;
			case 24: 
				keyVal = 178; break;
			case 25: 
				keyVal = 77; break;
			case 26: 
				keyVal = 94; break;
			case 27: 
				keyVal = 197; break;
			case 28: 
				keyVal = 144; break;
			case 29: 
				keyVal = 255; break;
			case 30: 
				keyVal = 208; break;
			case 31: 
				keyVal = 176; break;
			case 32: 
				keyVal = 61; break;
			case 33: 
				keyVal = 158; break;
			case 34: 
				keyVal = 63; break;
			case 35: 
				keyVal = 121; break;
			case 36: 
				keyVal = 54; break;
			case 37: 
				keyVal = 156; break;
			case 38: 
				keyVal = 97; break;
			case 39: 
				keyVal = 233; break;
			case 40: 
				keyVal = 37; break;
			case 41: 
				keyVal = 251; break;
			case 42: 
				keyVal = 6; break;
			case 43: 
				keyVal = 236; break;
			case 44: 
				keyVal = 16; break;
			case 45: 
				keyVal = 203; break;
			case 46: 
				keyVal = 136; break;
			case 47: 
				keyVal = 110; break;
			case 48: 
				keyVal = 177; break;
			case 49: 
				keyVal = 134; break;
			case 50: 
				keyVal = 28; break;
			case 51: 
				keyVal = 179; break;
			case 52: 
				keyVal = 96; break;
			case 53: 
				keyVal = 88; break;
			case 54: 
				keyVal = 250; break;
			case 55: 
				keyVal = 167; break;
			case 56: 
				keyVal = 10; break;
			case 57: 
				keyVal = 157; break;
			case 58: 
				keyVal = 27; break;
			case 59: 
				keyVal = 153; break;
			case 60: 
				keyVal = 206; break;
			case 61: 
				keyVal = 5; break;
			case 62: 
				keyVal = 72; break;
			case 63: 
				keyVal = 131; break;
			case 64: 
				keyVal = 35; break;
			case 65: 
				keyVal = 38; break;
			case 66: 
				keyVal = 219; break;
			case 67: 
				keyVal = 244; break;
			case 68: 
				keyVal = 234; break;
			case 69: 
				keyVal = 146; break;
			case 70: 
				keyVal = 49; break;
			case 71: 
				keyVal = 0; break;
			case 72: 
				keyVal = 200; break;
			case 73: 
				keyVal = 166; break;
			case 74: 
				keyVal = 118; break;
			case 75: 
				keyVal = 26; break;
			case 76: 
				keyVal = 163; break;
			case 77: 
				keyVal = 65; break;
			case 78: 
				keyVal = 115; break;
			case 79: 
				keyVal = 218; break;
			case 80: 
				keyVal = 3; break;
			case 81: 
				keyVal = 128; break;
			case 82: 
				keyVal = 80; break;
			case 83: 
				keyVal = 225; break;
			case 84: 
				keyVal = 109; break;
			case 85: 
				keyVal = 106; break;
			case 86: 
				keyVal = 133; break;
			case 87: 
				keyVal = 170; break;
			case 88: 
				keyVal = 67; break;
			case 89: 
				keyVal = 59; break;
			case 90: 
				keyVal = 12; break;
			case 91: 
				keyVal = 33; break;
			case 92: 
				keyVal = 174; break;
			case 93: 
				keyVal = 202; break;
			case 94: 
				keyVal = 226; break;
			case 95: 
				keyVal = 112; break;
			case 96: 
				keyVal = 126; break;
			case 97: 
				keyVal = 47; break;
			case 98: 
				keyVal = 229; break;
			case 99: 
				keyVal = 130; break;
			case 100: 
				keyVal = 232; break;
			case 101: 
				keyVal = 142; break;
			case 102: 
				keyVal = 29; break;
			case 103: 
				keyVal = 100; break;
			case 104: 
				keyVal = 147; break;
			case 105: 
				keyVal = 93; break;
			case 106: 
				keyVal = 87; break;
			case 107: 
				keyVal = 85; break;
			case 108: 
				keyVal = 103; break;
			case 109: 
				keyVal = 82; break;
			case 110: 
				keyVal = 139; break;
			case 111: 
				keyVal = 95; break;
			case 112: 
				keyVal = 119; break;
			case 113: 
				keyVal = 101; break;
			case 114: 
				keyVal = 191; break;
			case 115: 
				keyVal = 19; break;
			case 116: 
				keyVal = 91; break;
			case 117: 
				keyVal = 17; break;
			case 118: 
				keyVal = 245; break;
			case 119: 
				keyVal = 168; break;
			case 120: 
				keyVal = 55; break;
			case 121: 
				keyVal = 141; break;
			case 122: 
				keyVal = 228; break;
			case 123: 
				keyVal = 162; break;
			case 124: 
				keyVal = 243; break;
			case 125: 
				keyVal = 184; break;
			case 126: 
				keyVal = 74; break;
			case 127: 
				keyVal = 123; break;
			case 128: 
				keyVal = 56; break;
			case 129: 
				keyVal = 143; break;
			case 130: 
				keyVal = 231; break;
			case 131: 
				keyVal = 190; break;
			case 132: 
				keyVal = 111; break;
			case 133: 
				keyVal = 137; break;
			case 134: 
				keyVal = 239; break;
			case 135: 
				keyVal = 116; break;
			case 136: 
				keyVal = 148; break;
			case 137: 
				keyVal = 154; break;
			case 138: 
				keyVal = 13; break;
			case 139: 
				keyVal = 60; break;
			case 140: 
				keyVal = 21; break;
			case 141: 
				keyVal = 235; break;
			case 142: 
				keyVal = 149; break;
			case 143: 
				keyVal = 48; break;
			case 144: 
				keyVal = 107; break;
			case 145: 
				keyVal = 194; break;
			case 146: 
				keyVal = 196; break;
			case 147: 
				keyVal = 1; break;
			case 148: 
				keyVal = 122; break;
			case 149: 
				keyVal = 51; break;
			case 150: 
				keyVal = 62; break;
			case 151: 
				keyVal = 215; break;
			case 152: 
				keyVal = 44; break;
			case 153: 
				keyVal = 36; break;
			case 154: 
				keyVal = 32; break;
			case 155: 
				keyVal = 221; break;
			case 156: 
				keyVal = 4; break;
			case 157: 
				keyVal = 246; break;
			case 158: 
				keyVal = 71; break;
			case 159: 
				keyVal = 241; break;
			case 160: 
				keyVal = 58; break;
			case 161: 
				keyVal = 192; break;
			case 162: 
				keyVal = 140; break;
			case 163: 
				keyVal = 150; break;
			case 164: 
				keyVal = 199; break;
			case 165: 
				keyVal = 89; break;
			case 166: 
				keyVal = 14; break;
			case 167: 
				keyVal = 75; break;
			case 168: 
				keyVal = 102; break;
			case 169: 
				keyVal = 99; break;
			case 170: 
				keyVal = 211; break;
			case 171: 
				keyVal = 165; break;
			case 172: 
				keyVal = 205; break;
			case 173: 
				keyVal = 160; break;
			case 174: 
				keyVal = 172; break;
			case 175: 
				keyVal = 84; break;
			case 176: 
				keyVal = 23; break;
			case 177: 
				keyVal = 171; break;
			case 178: 
				keyVal = 76; break;
			case 179: 
				keyVal = 193; break;
			case 180: 
				keyVal = 135; break;
			case 181: 
				keyVal = 230; break;
			case 182: 
				keyVal = 42; break;
			case 183: 
				keyVal = 151; break;
			case 184: 
				keyVal = 57; break;
			case 185: 
				keyVal = 20; break;
			case 186: 
				keyVal = 247; break;
			case 187: 
				keyVal = 81; break;
			case 188: 
				keyVal = 15; break;
			case 189: 
				keyVal = 238; break;
			case 190: 
				keyVal = 188; break;
			case 191: 
				keyVal = 129; break;
			case 192: 
				keyVal = 254; break;
			case 193: 
				keyVal = 175; break;
			case 194: 
				keyVal = 113; break;
			case 195: 
				keyVal = 249; break;
			case 196: 
				keyVal = 90; break;
			case 197: 
				keyVal = 79; break;
			case 198: 
				keyVal = 214; break;
			case 199: 
				keyVal = 198; break;
			case 200: 
				keyVal = 212; break;
			case 201: 
				keyVal = 104; break;
			case 202: 
				keyVal = 152; break;
			case 203: 
				keyVal = 187; break;
			case 204: 
				keyVal = 173; break;
			case 205: 
				keyVal = 195; break;
			case 206: 
				keyVal = 64; break;
			case 207: 
				keyVal = 86; break;
			case 208: 
				keyVal = 210; break;
			case 209: 
				keyVal = 253; break;
			case 210: 
				keyVal = 68; break;
			case 211: 
				keyVal = 216; break;
			case 212: 
				keyVal = 161; break;
			case 213: 
				keyVal = 217; break;
			case 214: 
				keyVal = 52; break;
			case 215: 
				keyVal = 124; break;
			case 216: 
				keyVal = 240; break;
			case 217: 
				keyVal = 145; break;
			case 218: 
				keyVal = 164; break;
			case 219: 
				keyVal = 242; break;
			case 220: 
				keyVal = 25; break;
			case 221: 
				keyVal = 108; break;
			case 222: 
				keyVal = 204; break;
			case 223: 
				keyVal = 155; break;
			case 224: 
				keyVal = 98; break;
			case 225: 
				keyVal = 41; break;
			case 226: 
				keyVal = 24; break;
			case 227: 
				keyVal = 40; break;
			case 228: 
				keyVal = 43; break;
			case 229: 
				keyVal = 248; break;
			case 230: 
				keyVal = 209; break;
			case 231: 
				keyVal = 120; break;
			case 232: 
				keyVal = 127; break;
			case 233: 
				keyVal = 222; break;
			case 234: 
				keyVal = 50; break;
			case 235: 
				keyVal = 105; break;
			case 236: 
				keyVal = 189; break;
			case 237: 
				keyVal = 159; break;
			case 238: 
				keyVal = 207; break;
			case 239: 
				keyVal = 227; break;
			case 240: 
				keyVal = 180; break;
			case 241: 
				keyVal = 11; break;
			case 242: 
				keyVal = 70; break;
			case 243: 
				keyVal = 78; break;
			case 244: 
				keyVal = 224; break;
			case 245: 
				keyVal = 186; break;
			case 246: 
				keyVal = 46; break;
			case 247: 
				keyVal = 182; break;
			case 248: 
				keyVal = 252; break;
			case 249: 
				keyVal = 30; break;
			case 250: 
				keyVal = 114; break;
			case 251: 
				keyVal = 117; break;
			case 252: 
				keyVal = 69; break;
			case 253: 
				keyVal = 39; break;
			case 254: 
				keyVal = 185; break;
			default: 
				keyVal = 34; break;
			}

			k0 = (j & 0xFF) - keyVal;
			if (k0 < 0) {
				k0 += 256;
			}
			k1 = ((j & 0xFFFF) >>> 8) - keyVal;
			if (k1 < 0) {
				k1 += 256;
			}

			/* Perform the XOR-based de-obfuscation on each character. */
			for (int k=0; k<encodedChars.length; k++) {
				if ((k % 2) == 0) {
					encodedChars[k] = (char) (encodedChars[k] ^ k0);
					k0 = ((k0>>>3)|(k0<<5)) & 0xFF;
					k0 = (k0 ^ encodedChars[k]) & 0xFF;
				} else {
					encodedChars[k] = (char) (encodedChars[k] ^ k1);
					k1 = ((k1>>>3)|(k1<<5)) & 0xFF;
					k1 = (k1 ^ encodedChars[k]) & 0xFF;
				}
			}

			/* Store the interned, de-obfuscated String for fast future retrieval. */
			decodedStrings[index] = new String(encodedChars).intern();
		}
		/* Return the de-obfuscated String instance. */
		result = decodedStrings[index];

		return result;
	}

	static {
		final String[] strings = new String[5];
		int encodedPrefix = 0;
		String de_obscuring_string = "";
		int de_obscuring_length = de_obscuring_string.length();
		char chunkLength = '\u0016';
		int de_obscuring_ctrl = -1;
		ArticleData.setStringCache(null);
		/* The first block is decoded with seed 65, the second block with seed 30. */
		int seed = 65;
		boolean secondBlock = false;
		while (true) {
			de_obscuring_ctrl++;
			final char[] strBuf = de_obscuring_string.substring(de_obscuring_ctrl, de_obscuring_ctrl + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 147; break;
				case 1:
					mask = 196; break;
				case 2:
					mask = 37; break;
				case 3:
					mask = 77; break;
				case 4:
					mask = 24; break;
				case 5:
					mask = 87; break;
				default:
					mask = 254; break;
				}
				strBuf[pos] = (char) (strBuf[pos] ^ (seed ^ mask));
				pos++;
			} while (pos < strBuf.length);
			strings[encodedPrefix++] = new String(strBuf).intern();
			de_obscuring_ctrl += chunkLength;
			if (de_obscuring_ctrl < de_obscuring_length) {
				/* The next chunk's length is stored just before it. */
				chunkLength = de_obscuring_string.charAt(de_obscuring_ctrl);
			} else if (!secondBlock) {
				de_obscuring_string = "";
				de_obscuring_length = de_obscuring_string.length();
				chunkLength = '\u000b';
				de_obscuring_ctrl = -1;
				seed = 30;
				secondBlock = true;
			} else {
				break;
			}
		}
		encodedStrings = strings;
		decodedStrings = new String[5];
		TO_ID = new ArticleIdFunction();
	}
}
