package com.lorlator.appl.settings;

/**
 * The site's settings of news articles.
 */
public class ArticleSettings {
}
