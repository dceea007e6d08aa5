package com.lorlator.api.rest.core.modelattribute;

/**
 * The page of a REST list that a request asks for: the number of entries to skip and the page size.
 */
public class Pagination {

    private int offset;

    private Integer limit;

    public Pagination(int offset, Integer limit) {
        this.offset = offset;
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public Integer getLimit() {
        return limit;
    }

    private Integer totalResults;

    /** The links to this page and to the previous and next ones (where there are), by name (self, previous, next). */
    private final java.util.Map<String, String> links = new java.util.LinkedHashMap<>();

    public Integer getTotalResults() {
        return totalResults;
    }

    public void setTotalResults(int totalResults) {
        this.totalResults = totalResults;
    }

    public java.util.Map<String, String> getLinks() {
        return links;
    }

    /** Sets the links of the page: the path under the context path, with the filters and the page's offset and limit. */
    public void withLinks(String schemeAndAuthority, String contextPath, String path,
            java.util.List<com.lorlator.net.NameValuePair> filters) {
        final StringBuilder base = new StringBuilder(
                com.lorlator.api.rest.core.url.UrlUtils.toContextUrl(schemeAndAuthority, contextPath, path)).append('?');
        for (com.lorlator.net.NameValuePair filter : filters) {
            base.append(encode(filter.name)).append('=').append(encode(filter.value)).append('&');
        }
        links.clear();
        final int size = limit == null ? 0 : limit;
        links.put("self", base + "offset=" + offset + (limit == null ? "" : "&limit=" + limit));
        if (size > 0 && offset > 0) {
            links.put("previous", base + "offset=" + Math.max(0, offset - size) + "&limit=" + size);
        }
        if (size > 0 && totalResults != null && offset + size < totalResults) {
            links.put("next", base + "offset=" + (offset + size) + "&limit=" + size);
        }
    }

    private static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The index of the first row in the database query. */
    public int getDBStartIndex() {
        return offset;
    }
}
