package com.lorlator.render;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.lorlator.appl.SiteInfo;
import com.lorlator.appl.user.Assignment;
import com.lorlator.config.system.Config;
import com.lorlator.core.ContextManager;
import com.lorlator.core.Info;
import com.lorlator.net.UrlBuilder;
import com.lorlator.screen.Layout;
import com.lorlator.util.Appender;
import com.lorlator.util.ErrorMessage;
import com.lorlator.util.FormElements;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.Validate;
import com.lorlator.view.ContextView;
import com.lorlator.view.PageContext;
import com.lorlator.view.form.CheckboxElement;
import com.lorlator.view.widget.CourseLink;
import com.lorlator.view.table.HeaderCell;
import com.lorlator.view.component.table.ColumnSorting;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.ClearElement;
import org.apache.ecs.Doctype;
import org.apache.ecs.Document;
import org.apache.ecs.Element;
import org.apache.ecs.MultiPartElement;
import org.apache.ecs.StringElement;
import org.apache.ecs.html.A;
import org.apache.ecs.html.Body;
import org.apache.ecs.html.Button;
import org.apache.ecs.html.Div;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.H2;
import org.apache.ecs.html.Html;
import org.apache.ecs.html.IMG;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.LI;
import org.apache.ecs.html.Label;
import org.apache.ecs.html.Link;
import org.apache.ecs.html.Meta;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Script;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.Span;
import org.apache.ecs.html.TD;
import org.apache.ecs.html.TH;
import org.apache.ecs.html.TR;
import org.apache.ecs.html.Table;
import org.apache.ecs.html.UL;

public final class HtmlFactory
{
    public static final String ATTR_NAME;
    public static final String ATTR_VALUE;
    private final Config settings;
    private final Layout layout;
    private final Info info;
    private final ResourceBundle bundle;
    private final String contextPath;
    private boolean interactive;
    private boolean selected;
    private ContextManager contextManager;
    private static final String DEFAULT_VALUE;
    private static String strings[];
    private static final String ecsStringCache[];
    private static final String cachedStrings[];

    // Builds the encoded string table read by decodeString
    static
    {
        String decoded[] = new String[94];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setStrings(null);
        char partLength = '\u0004';
        int pos = -1;
        label0:
        while(true)
        {
            int key = 236;
            String part = encoded.substring(++pos, pos + partLength);
            int mode = -1;
            while(true)
            {
                char chars[] = part.toCharArray();
                int index = 0;
                do
                {
                    int mask;
                    switch(index % 7)
                    {
                    case 0:
                        mask = 145;
                        break;

                    case 1:
                        mask = 183;
                        break;

                    case 2:
                        mask = 75;
                        break;

                    case 3:
                        mask = 194;
                        break;

                    case 4:
                        mask = 211;
                        break;

                    case 5:
                        mask = 226;
                        break;

                    default:
                        mask = 32;
                        break;
                    }
                    chars[index] = (char)(chars[index] ^ (key ^ mask));
                    index++;
                } while(index < chars.length);
                String value = (new String(chars)).intern();
                switch(mode)
                {
                case 0:
                    decoded[count++] = value;
                    if((pos += partLength) < encodedLength)
                    {
                        partLength = encoded.charAt(pos);
                        break;
                    }
                    ecsStringCache = decoded;
                    cachedStrings = new String[94];
                    ATTR_NAME = decodeString(29132, -10877);
                    ATTR_VALUE = decodeString(29156, 24841);
                    DEFAULT_VALUE = decodeString(29057, 23993);
                    break label0;

                default:
                    decoded[count++] = value;
                    if((pos += partLength) < encodedLength)
                    {
                        partLength = encoded.charAt(pos);
                        continue label0;
                    }
                    encoded = "";
                    encodedLength = "".length();
                    partLength = '\u000b';
                    pos = -1;
                    break;
                }
                key = 77;
                part = encoded.substring(++pos, pos + partLength);
                mode = 0;
            }
        }
    }
    
    public static UL unorderedList(String s)
    {
        UL ul = unorderedList(ImmutableList.of(listItem(new org.apache.ecs.Element[] {
            textParagraph2(s)
        })));
        ul.setClass(decodeString(29065, -4965));
        return ul;
    }
    
    public HtmlFactory(ContextManager contextManager, Layout layout, ResourceBundle bundle, String contextPath, boolean interactive)
    {
        this.contextManager = contextManager;
        info = contextManager.getInfo();
        this.layout = layout;
        settings = contextManager.getConfig();
        this.bundle = bundle;
        this.contextPath = contextPath;
        this.interactive = interactive;
    }
    
    public static final Button button(String text, String javaScript)
    {
        Button button = new Button();
        button.setClass(decodeString(29171, 24261));
        if(javaScript != null)
            button.setOnClick(javaScript);
        if(text != null)
            button.addElement(text);
        return button;
    }
    
    public final Table table(org.apache.ecs.Element element)
    {
        TR tr = new TR();
        addSpacer(tr, 18);
        Span span = (new Span()).addElement(element);
        span.setClass(decodeString(29072, -15294));
        addCell(tr, true, span);
        addSpacer(tr, 1);
        tr.addElement((new TD(((org.apache.ecs.Element) (new CourseLink(layout.getEditorImage(decodeString(29181, 20501)),0,"")).setWidth(26).setHeight(18)))).setNoWrap(true).setClass(decodeString(29183, -17236)));
        tr.addElement((new TD(decodeString(29176, -28644))).setWidth(decodeString(29078, 32697)).setClass(decodeString(29139, 26994)));
        Table table = (new Table(0)).setWidth(decodeString(29078, 32697)).setCellSpacing(0).setCellPadding(0).addElement(tr);
        if(PageContext.getCurrent() == null)
           setStrings(new String[4]);
        return table;
    }
    
    private final void addSpacer(TR tr, int height)
    {
        String imagePath = layout.getEditorImage(decodeString(29178, 13212));
        addCell(tr, false, (new CourseLink(imagePath,"")).setWidth(10).setHeight(height));
    }
    
    private final void addCell(TR tr, boolean wrap, org.apache.ecs.Element element)
    {
        TD td = (new TD()).setBackground(layout.getEditorImage(decodeString(29125, -22241))).addElement(element);
        td.setClass(decodeString(29183, -17236));
        if(wrap)
            td.setNoWrap(true);
        tr.addElement(td);
    }
    
    public final Table textTable(String text)
    {
        return table(new StringElement(text));
    }
    
    public final Input cancelButton()
    {
        Input button = FormElements.createButton(decodeString(29149, -5036), bundle.getString(decodeString(29124, -32130)));
        button.setOnClick(decodeString(29120, 936));
        return button;
    }
    
    public static final Input scriptButton(String onClick, String text)
    {
        Input button = FormElements.createButton(decodeString(29137, 22707), text);
        button.setOnClick(StringEscapeUtils.escapeHtml4(onClick));
        return button;
    }
    
    public static Input namedButton(String id, String onClick, String text)
    {
        Input button = scriptButton(onClick, text);
        button.setID(id);
        return button;
    }
    
    public static final Input inputField(String value, String name, boolean disabled)
    {
        Input input = FormElements.createInput("", value);
        if(name != null)
            input.setName(StringEscapeUtils.escapeHtml4(name));
        if(disabled)
            input.setDisabled(true);
        return input;
    }
    
    public static final Input inputField(String value, String name)
    {
        return inputField(value, name, false);
    }
    
    public static final Input defaultInputField(String value)
    {
        return inputField(value, DEFAULT_VALUE);
    }
    
    public static final CheckboxElement checkbox(String name, boolean selected, boolean disabled, String value)
    {
        CheckboxElement element = FormElements.createCheckbox(name, "", selected, value);
        element.getInput().setDisabled(disabled);
        return element;
    }
    
    public static final CheckboxElement checkbox(String name, boolean selected, String value)
    {
        return checkbox(name, selected, false, value);
    }
    
    public static final CheckboxElement checkbox(String name, String value)
    {
        return checkbox(name, false, value);
    }
    
    public static final Select selectList(Map<?, ?> map, String name, Object selected)
    {
        String[] strings = getStrings();
        Select select = new Select(name);
        String strings1[] = strings;
        Entry e;
        for(Iterator iter = map.entrySet().iterator(); iter.hasNext(); ) {
            e = (Entry)iter.next();
            Option o = new Option();
            o.addElement(String.valueOf(e.getValue()));
            o.setTitle(String.valueOf(e.getValue()));
            o.setValue(String.valueOf(e.getKey()));
            o.addAttribute(decodeString(29066, -21966), String.valueOf(e.getValue()));
            o.setSelected(ObjectUtils.equals(e.getKey(), selected));
            select.addElement(o);
            if(strings1 != null)
               break;
        }

        return select;
    }
    
    public static final Select selectList(Map<?, ?> mapValues, String id, String selectTitle, String chooseTitle, Object selectedValue)
    {
        Select select = new Select(id);
        String strings[] = getStrings();
        select.setID(id);
        select.addElement(option(chooseTitle, selectTitle, false));
        String strings1[] = strings;
        Entry e;
        for(Iterator iter = mapValues.entrySet().iterator(); iter.hasNext(); )
        {
            e = (Entry)iter.next();
            select.addElement(option(String.valueOf(e.getKey()), String.valueOf(e.getValue()), ObjectUtils.equals(e.getKey(), selectedValue)));
            if(strings1 != null)
               break;
        }

        return select;
    }
    
    public static final Select selectList(Map<?, ?> map, String name)
    {
        return selectList(map, name, ((Object) (null)));
    }
    
    public static final Body page(PageContext pageContext, String title, org.apache.ecs.Element element)
    {
        return page(pageContext, title, element, false);
    }
    
    public static final Body page(PageContext pageContext, String title, org.apache.ecs.Element element, boolean displaySubNav)
    {
        String strings[] = getStrings();
        Body body = new Body();
        
        String strings1[] = strings;
        if(displaySubNav)
            body.setClass(decodeString(29121, -14418));
        Div div = new Div();
        div.setID(decodeString(29060, 9995));
        if(displaySubNav)
        {
            div.addElement(loginParagraph(pageContext.getBundle()));
            div.addElement(pageContext.getLayout().getDecoration(pageContext));
            Div div2 = new Div();
            div2.setID(decodeString(29175, -13029));
            if(title != null)
                div2.addElement(new TR((new TD(new H2(StringEscapeUtils.escapeHtml4(title))))));
            div2.addElement(element);
            div.addElement(div2).addElement(decodeString(29152, -15620));
            if(strings1 == null)
               return body.addElement(div);
        }
        if(title != null)
            div.addElement(new TR((new TD(new H2(StringEscapeUtils.escapeHtml4(title))))));
        div.addElement(element);
        return body.addElement(div);
    }
    
    /** The element that the source makes. */
    public static final Element create(com.google.common.base.Supplier<? extends Element> source)
    {
        return source.get();
    }
    
    public static final Option option(String value, String title, boolean selected)
    {
        Option option = (new Option(title, value)).addElement(title);
        if(selected)
            option.setSelected(true);
        return option;
    }
    
    public static final Option option(int value, String title, boolean selected)
    {
        Option option = (new Option(title, value)).addElement(title);
        if(selected)
            option.setSelected(true);
        return option;
    }
    
    public static final <K> List<Option> localizedOptions(String value, ResourceBundle bundle, boolean sortOptions, Map<K, String> optionMap)
    {
        String[] strings = getStrings();

        Object map = optionMap;
        String strings1[] = strings;
        if(sortOptions)
        {
            HashMap localized = new HashMap();
            localized.putAll(optionMap);
            for(Iterator iter = localized.entrySet().iterator(); iter.hasNext(); )
            {
                Entry e = (Entry)iter.next();
                e.setValue(bundle != null ? (bundle.getString(((String) (e.getValue())))) : ((Object) (e.getValue())));
                if(strings1 != null)
                    break;
            }

            ValueComparator byValue = new ValueComparator(localized);
            TreeMap sorted = new TreeMap(byValue);
            sorted.putAll(localized);
            map = sorted;
        }
        List list = new ArrayList();
        Entry entry;
        for(Iterator iterator = ((Map) (map)).entrySet().iterator(); iterator.hasNext(); )
        {
            entry = (Entry)iterator.next();
            String text = bundle != null && !sortOptions ? bundle.getString((String)entry.getValue()) : (String)entry.getValue();
            list.add((new Option()).setSelected(entry.getKey().toString().equals(value)).setValue(entry.getKey().toString()).addElement(text));
            if(strings1 != null)
                break;
        }
        return list;
    }
    
    public static List<Option> localizedOptions(Map<String, String> map, String value, ResourceBundle bundle, Set<String> ignoreKeys)
    {
        List<Option> list = new ArrayList(map.size());
        String[] strings = getStrings();
        Entry entry;
        Object key;
        for(Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            entry = (Entry)iterator.next();
            key = (String)entry.getKey();
            if(StringUtils.equalsIgnoreCase(value, (String)key) || ignoreKeys == null || !ignoreKeys.contains((String)key))
            {
                String label = bundle != null ? bundle.getString((String)entry.getValue()) : ((String)entry.getValue());
                list.add((new Option()).setSelected(((String) (key)).equals(value)).setValue((String) key).addElement(label));
            }
            
            if(strings != null)
                break;
        }
        return list;
    }
    
    /** The HTML text as an element. */
    public static org.apache.ecs.Element toElement(String html)
    {
        return new org.apache.ecs.StringElement(html);
    }

    public static final Script script(String code)
    {
        return HtmlHeaderUtil.createScript(code);
    }
    
    public static final org.apache.ecs.html.P paragraph(org.apache.ecs.Element element)
    {
        org.apache.ecs.html.P paragraph = paragraph();
        paragraph.addElement(element);
        return paragraph;
    }
    
    /** A paragraph holding the element. */
    public static final org.apache.ecs.html.P paragraphOf(org.apache.ecs.Element element)
    {
        org.apache.ecs.html.P paragraph = paragraph();
        paragraph.addElement(element);
        return paragraph;
    }

    public static final org.apache.ecs.html.P paragraph()
    {
        org.apache.ecs.html.P paragraph = new org.apache.ecs.html.P();
        paragraph.setNeedClosingTag(true);
        return paragraph;
    }
    
    public static org.apache.ecs.html.P textParagraph(String text)
    {
        org.apache.ecs.html.P paragraph = textParagraph2(text);
        paragraph.setClass(decodeString(29079, -10200));
        return paragraph;
    }
    
    public static final org.apache.ecs.html.P textParagraph2(String text)
    {
        return paragraph(new StringElement(text));
    }
    
    public static final HeaderCell cell(String caption)
    {
        HeaderCell hc = new HeaderCell(caption);
        applyCellClass(hc);
        return hc;
    }
    
    public static final HeaderCell cell(org.apache.ecs.Element element)
    {
        HeaderCell hc = new HeaderCell(element);
        applyCellClass(hc);
        return hc;
    }
    
    private static final void applyCellClass(HeaderCell hc)
    {
        hc.setClass(decodeString(29153, -11020));
    }
    
    public static final TR row(boolean repeat)
    {
        TR tr = new TR();
        tr.setClass(rowClass(repeat));
        return tr;
    }
    
    private static final String rowClass(boolean repeat)
    {
        return repeat ? decodeString(29131, -4718) : decodeString(29141, -7837);
    }
    
    public static final TD cell(org.apache.ecs.Element element, boolean repeat)
    {
        TD cell = new TD(element);
        applyRowClass(cell, repeat);
        return cell;
    }
    
    public static final void applyRowClass(TD cell, boolean repeat)
    {
        cell.setClass(rowClass(repeat));
    }
    
    /** The options of the entries (key to name) whose names are among the names (all where none are given). */
    public static final List<Option> filteredOptions(Map<String, String> entries, String selected, ResourceBundle bundle,
            java.util.Set<String> names)
    {
        final List<Option> options = new java.util.ArrayList<Option>();
        for (final Map.Entry<String, String> entry : entries.entrySet()) {
            if (names == null || names.contains(entry.getValue())) {
                options.add(new Option(entry.getKey()).addElement(entry.getValue()).setSelected(entry.getKey().equals(selected)));
            }
        }
        return options;
    }

    public static final CheckboxElement checkbox(String name, String className, boolean checked, String value)
    {
        return FormElements.createCheckbox(name, className, checked, value);
    }
    
    public static final org.apache.ecs.Element warningSpan(String s)
    {
        return styledSpan(decodeString(29064, 6478), s);
    }
    
    /** A notice paragraph. */
    public static final org.apache.ecs.Element notice(String s)
    {
        return new org.apache.ecs.html.P().addElement(s);
    }

    /** A message paragraph: the same as {@link #notice(String)}. */
    public static final org.apache.ecs.Element message(String s)
    {
        return notice(s);
    }

    /** The text of an error: the same as {@link #errorSpan(String)}. */
    public static final org.apache.ecs.Element errorText(String s)
    {
        return errorSpan(s);
    }

    /** A block holding the error. */
    public static final org.apache.ecs.Element errorBlock(org.apache.ecs.Element error)
    {
        return new org.apache.ecs.html.Div().addElement(error);
    }

    public static final org.apache.ecs.Element errorSpan(String s)
    {
        return styledSpan(decodeString(29166, -7683), s);
    }
    
    private static final org.apache.ecs.Element styledSpan(String className, String s)
    {
        return (new Span(s)).setClass(className);
    }
    
    public static final org.apache.ecs.Element form(UrlBuilder urlBuilder, String buttonCaption)
    {
        String[] strings = getStrings();
        Form form = new Form(urlBuilder.url, decodeString(29160, 20322));
        for(Iterator iterator = urlBuilder.getParameters().entrySet().iterator(); iterator.hasNext(); ) {
            Entry entry = (Entry)iterator.next();
            String[] values = (String[])entry.getValue();
            int length = values.length;
            int index = 0;
            while(index < length) {
                String value = values[index];
                form.addElement(FormElements.createFormField((String)entry.getKey(), value));
                index++;
                if(strings != null)
                    break;
            }
            if(strings != null)
                break;
        }

        form.addElement(inputField(buttonCaption, decodeString(29174, -23949)));
        return form;
    }
    
    public static final org.apache.ecs.Element form(String url, String buttonCaption)
    {
        return form(UrlBuilder.parse(url), buttonCaption);
    }
    
    public static final Input submitButton(ResourceBundle bundle)
    {
        return inputField(bundle.getString(decodeString(29182, -7915)), decodeString(29135, 9290));
    }
    
    public final org.apache.ecs.Element itemList(List<ErrorMessage> errors)
    {
        return itemList(errors.toArray(new ErrorMessage[errors.size()]));
    }
    
    public final org.apache.ecs.Element itemList(ErrorMessage... errors)
    {
        return itemList(bundle, errors);
    }
    
    public static final org.apache.ecs.Element itemList(ResourceBundle bundle, ErrorMessage... errors)
    {
        String strings[] = getStrings();
        UL ul = new UL();
        String strings1[] = strings;
        ul.setClass(decodeString(29064, 6478));
        ErrorMessage array[] = errors;
        int length = array.length;
        for(int index = 0; index < length;) {
            ErrorMessage error = array[index];
            ul.addElement(new LI(error.localize(bundle.getLocale())));
            index++;
            if(strings1 != null)
                break;
        }

        return ul;
    }
    
    public final org.apache.ecs.Element toggleField(boolean disabled)
    {
        return (new Div()).addElement(inputField(bundle.getString(decodeString(29058, 5622)), decodeString(29155, -32658), disabled));
    }
    
    public static final Input localeField(Locale locale)
    {
        return inputField(LocaleBundles.getString(decodeString(29165, 12772), locale), decodeString(29180, -9866));
    }
    
    public static final org.apache.ecs.Element wrapInDiv(org.apache.ecs.Element element)
    {
        Div div = div();
        div.addElement(element);
        return div;
    }
    
    public static final Div div()
    {
        Div div = new Div();
        div.setClass(decodeString(29122, -24095));
        return div;
    }
    
    public final org.apache.ecs.Element formWithLabel(String url)
    {
        return form(url, bundle.getString(decodeString(29144, -19738)));
    }
    
    public static final Link stylesheet(String url)
    {
        Link link = new Link();
        link.setHref(StringEscapeUtils.escapeHtml4(StringUtils.defaultString(url)));
        link.setRel(decodeString(29164, -14192));
        link.setType(decodeString(29086, -12529));
        return link;
    }
    
    public final Link contextStylesheet(String url)
    {
        Link link = new Link();
        link.setHref(contextPath+StringUtils.defaultString(url));
        link.setRel(decodeString(29164, -14192));
        link.setType(decodeString(29086, -12529));
        return link;
    }
    
    public static final IMG image(PageContext pageContext, String title, String imageName)
    {
        IMG img = new IMG();
        img.setAlt(pageContext.getBundle().getString(decodeString(29080, -2391)));
        img.setClass(decodeString(29151, -29494));
        img.setTitle(title);
        img.setSrc(Assignment.getImageUrl(pageContext, imageName));
        return img;
    }
    
    public static final CourseLink image(String title, String url)
    {
        return image(title, url, null, null);
    }
    
    public static final CourseLink image(String title, String url, String width, String height)
    {
        CourseLink image = new CourseLink(url, title);
        if(width != null)
            image.setWidth(width);
        if(height != null)
            image.setHeight(height);
        image.setClass(decodeString(29128, 1921));
        return image;
    }
    
    public final HeaderCell sortableHeader(String caption, String sortingColumn, ResourceBundle bundle)
    {
        return sortableHeader(caption, sortingColumn, true, bundle);
    }
    
    public final HeaderCell sortableHeader(String caption, String sortingColumn, boolean multiSort, ResourceBundle bundle)
    {
        return sortableHeader(caption, sortingColumn, multiSort, bundle, false);
    }
    
    public final HeaderCell sortableHeader(String caption, String sortingColumn, boolean multiSort, ResourceBundle bundle, boolean hide)
    {
        HeaderCell hc;
        String strings[] = getStrings();
        if(settings.getTableSettings().isSortingEnabled() && !interactive)
        {
            A link = sortLink(caption, sortingColumn, multiSort, bundle, hide);
            hc = new HeaderCell(link);
            label0:
            {
                if(sortingColumn != null)
                {
                    if(sortingColumn.equalsIgnoreCase(decodeString(29140, -17211)))
                    {
                        hc.addAttribute(decodeString(29067, -6734), ColumnSorting.ASC.getAriaSort());
                        if(strings == null)
                            break label0;
                    }
                    if(sortingColumn.equalsIgnoreCase(decodeString(29157, -4433)))
                    {
                        hc.addAttribute(decodeString(29067, -6734), ColumnSorting.DESC.getAriaSort());
                        if(strings != null)
                            hc.addAttribute(decodeString(29067, -6734), ColumnSorting.SORTABLE.getAriaSort());
                    }
                } else
                {
                    hc.addAttribute(decodeString(29067, -6734), ColumnSorting.SORTABLE.getAriaSort());
                }
            }
            if(strings == null)
            {
                hc.setRole(decodeString(29136, -23109));
                return hc;
            }
        }
        hc = new HeaderCell(caption);
        hc.setRole(decodeString(29136, -23109));
        return hc;
    }
    
    public final A sortLink(String caption, String sortingColumn, ResourceBundle bundle)
    {
        return sortLink(caption, sortingColumn, true, bundle);
    }
    
    public final A sortLink(String caption, String sortingColumn, boolean multiSort, ResourceBundle bundle)
    {
        return sortLink(caption, sortingColumn, multiSort, bundle, false);
    }
    
    public final A sortLink(String caption, String sortingColumn, boolean multiSort, ResourceBundle bundle, boolean hide)
    {
        A link = new A("");
        String[] strings = getStrings();
        label0:
        {
            if(sortingColumn != null) {
                if(sortingColumn.equalsIgnoreCase(decodeString(29140, -17211))) {
                    link.setOnClick((new StringBuilder()).append(decodeString(29179, 25047)).append(layout.decoratePath(contextManager, decodeString(29123, 30133))).append(decodeString(29133, 3183)).toString());
                    if(strings == null)
                        break label0;
                }
                if(sortingColumn.equalsIgnoreCase(decodeString(29157, -4433))) {
                    link.setOnClick((new StringBuilder()).append(decodeString(29179, 25047)).append(layout.decoratePath(contextManager, decodeString(29063, -32330))).append(decodeString(29133, 3183)).toString());
                    if(strings == null)
                        break label0;
                }
                link.setOnClick((new StringBuilder()).append(decodeString(29179, 25047)).append(layout.decoratePath(contextManager, decodeString(29169, 16608))).append(decodeString(29133, 3183)).toString());
                if(strings == null)
                    break label0;
            }
            link.setOnClick((new StringBuilder()).append(decodeString(29179, 25047)).append(layout.decoratePath(contextManager, decodeString(29169, 16608))).append(decodeString(29133, 3183)).toString());
        }
        if(!Validate.isBlank(caption))
            decorateLink(link, caption, sortingColumn, bundle, hide);
        if(hide)
            link.setClass(decodeString(29170, -3984));
        return link;
    }
    
    private final void decorateLink(MultiPartElement element, String caption, String sortingColumn, ResourceBundle bundle, boolean hide)
    {
        element.addElementToRegistry(sortIndicator(sortingColumn));
        element.addElementToRegistry(caption);
        if(bundle != null)
        {
            if(hide)
                element.addElementToRegistry(formattedMessage(caption));
            element.addAttribute(decodeString(29126, 25833), caption);
            element.addAttribute(decodeString(29173, 20887), decodeString(29149, -5036));
            element.addAttribute(decodeString(29146, -19613), decodeString(29062, 4402));
        }
    }
    
    private final org.apache.ecs.Element sortIndicator(String sortingColumn)
    {
        Span span = new Span();
        span.setClass(decodeString(29134, -25379));
        span.addElement(decodeString(29176, -28644));
        span.addElement(iconImage(sortIconName(sortingColumn)));
        return span;
    }
    
    private final org.apache.ecs.Element formattedMessage(String label)
    {
        Span span = new Span();
        span.setClass(decodeString(29167, 27768));
        span.addElement(MessageFormat.format(bundle.getString(decodeString(29162, 29895)), label));
        return span;
    }
    
    private static final String sortIconName(String sortingColumn)
    {
        if(decodeString(29140, -17211).equalsIgnoreCase(sortingColumn))
          return decodeString(29123, 30133);
        if(decodeString(29157, -4433).equalsIgnoreCase(sortingColumn))
          return decodeString(29063, -32330);
        return decodeString(29169, 16608);
    }
    
    private final org.apache.ecs.Element iconImage(String icon)
    {
        return (new CourseLink(layout.decoratePath(contextManager, icon) + icon,0,decodeString(29138, -1589))).setWidth(9).setHeight(18);
    }
    
    public static final TR labeledRow(String label, String value)
    {
        return labeledRow(label, value, 1);
    }
    
    public static final TR labeledRow(String label, String value, int span)
    {
        TR tr = row(false);
        tr.addElement(new TD(label));
        tr.addElement(new TD(StringUtils.defaultString(value)).setColSpan(span));
        return tr;
    }
    
    public static final TR listRow(String label, String values[])
    {
        return listRow(label, values, 1);
    }
    
    public static final TR listRow(String label, String values[], int span)
    {
        StringBuilder sb = new StringBuilder(100);
        String strings[] = getStrings();
        if(values == null || values.length == 0)
        {
            sb.append(" ");
            if(strings == null)
                return labeledRow(label, sb.toString(), span);
        }
        String array[] = values;
        int length = array.length;
        for(int index = 0; index < length;)
        {
            String s = array[index];
            if(s != null && s.length() > 0)
            {
                sb.append(decodeString(29071, 28189));
                sb.append(s);
                sb.append(decodeString(29161, 11213));
            }
            index++;
            if(strings != null)
                break;
        }

        return labeledRow(label, sb.toString(), span);
    }
    
    public final Input resetButton()
    {
        Input button = FormElements.createButton(decodeString(29158, 643), bundle.getString(decodeString(29084, 15508)));
        button.setOnClick(decodeString(29075, 7968));
        return button;
    }
    
    public static final Table table()
    {
        Table table = new Table();
        table.setClass(decodeString(29172, -24874));
        return table;
    }
    
    @Deprecated
    public static final CourseLink image(String image)
    {
        return image(((String) (null)), image);
    }
    
    public final String contextPath()
    {
        return contextPath;
    }
    
    public static final Link navigationLink(String url)
    {
        return NavigationLinks.decorate(stylesheet((new StringBuilder()).append(url).append(decodeString(29148, 21798)).append(decodeString(29168, -29562)).toString()));
    }
    
    public final Link homeLink()
    {
        return homeLink(false);
    }
    
    public final Link homeLink(boolean useContext)
    {
        if(useContext)
            return NavigationLinks.decorate(stylesheet((new StringBuilder()).append(contextPath).append(info.getBaseUrl()).append(decodeString(29145, 13374)).toString()));
        else
            return NavigationLinks.decorate(stylesheet((new StringBuilder()).append(info.getBaseUrl()).append(decodeString(29145, 13374)).toString()));
    }
    
    public final Link logoutLink()
    {
        return stylesheet((new StringBuilder()).append(info.getBaseUrl()).append(decodeString(29163, 238)).toString());
    }
    
    public final Link profileLink()
    {
        return profileLink(info.getUserPath());
    }
    
    public static Link profileLink(String userRef)
    {
        return stylesheet((new StringBuilder()).append(userRef).append(decodeString(29148, 21798)).append(decodeString(29085, -27098)).toString());
    }
    
    public final boolean isInteractive()
    {
        return interactive;
    }
    
    public void setInteractive(boolean interactive)
    {
        this.interactive = interactive;
    }
    
    public final boolean isSelected()
    {
        return selected;
    }
    
    public final void setSelected2(boolean selected)
    {
        this.selected = selected;
    }
    
    public static TD cell(int colspan, org.apache.ecs.Element element)
    {
        return (new TD(element)).setColSpan(colspan);
    }
    
    public static Input checkbox(String name, boolean checked)
    {
        Input input = new Input(decodeString(29056, 29892), name, Boolean.toString(true));
        input.setChecked(checked);
        return input;
    }
    
    public static ContextView section(String title, Iterable<org.apache.ecs.Element> iterable)
    {
        return new SectionImpl(title, iterable);
    }
    
    public static org.apache.ecs.Element form(String url, String method, org.apache.ecs.Element... elements)
    {
        String strings[] = getStrings();
        Form form = new Form(url, method);
        org.apache.ecs.Element array[] = elements;
        int length = array.length;
        for(int index = 0; index < length;)
        {
            org.apache.ecs.Element element = array[index];
            form.addElement(element);
            index++;
            if(strings != null)
                break;
        }
        return form;
    }
    
    public static Label label(org.apache.ecs.Element... elements)
    {
        Label label = new Label();
        String strings[] = getStrings();
        org.apache.ecs.Element array[] = elements;
        String strings1[] = strings;
        int length = array.length;
        for(int index = 0; index < length;)
        {
            org.apache.ecs.Element element = array[index];
            label.addElement(element);
            index++;
            if(strings1 != null)
                break;
        }
        return label;
    }
    
    public static final LI listItem(org.apache.ecs.Element... elements)
    {
        String strings[] = getStrings();
        LI li = new LI();
        String strings1[] = strings;
        org.apache.ecs.Element array[] = elements;
        int length = array.length;
        for(int index = 0; index < length;)
        {
            org.apache.ecs.Element element = array[index];
            li.addElement(element);
            index++;
            if(strings1 != null)
                break;
        }
        return li;
    }
    
    public static Body page(org.apache.ecs.Element... elements)
    {
        return bodyOf(Arrays.asList(elements));
    }
    
    public static Body bodyOf(Iterable<org.apache.ecs.Element> iterable)
    {
        String strings[] = getStrings();
        Body body = new Body();
        org.apache.ecs.Element element;
        for(Iterator iterator = iterable.iterator(); iterator.hasNext();)
        {
            element = (org.apache.ecs.Element)iterator.next();
            body.addElement(element);
            if(strings != null)
                break;
        }
        return body;
    }
    
    public static UL unorderedList(Iterable<LI> iterable)
    {
        return new UL(Iterables.toArray(iterable, LI.class));
    }
    
    public static A anchor(String url, String target, String value)
    {
        return (new A(url, value)).setTarget(target);
    }
    
    public static final org.apache.ecs.Element buildElement(Appender<StringBuilder> appender)
    {
        StringBuilder sb = new StringBuilder();
        appender.appendTo(sb);
        return new ClearElement(sb.toString());
    }
    
    public final org.apache.ecs.Element checkboxField(boolean disabled)
    {
        return checkboxFieldLocal(bundle, disabled);
    }
    
    public static final org.apache.ecs.Element checkboxFieldLocal(ResourceBundle bundle, boolean disabled)
    {
        return (new Div()).addElement(inputField(bundle.getString(decodeString(29058, 5622)), decodeString(29155, -32658), disabled)).addElement(" ")
                          .addElement(inputField(bundle.getString(decodeString(29165, 12772)), decodeString(29180, -9866)));
    }
    
    public static final Document document(Html html)
    {
        return document(new Doctype.Html401Transitional(), html);
    }
    
    public static Document document(Doctype doctype, Html html)
    {
        return (new Document()).setDoctype(doctype).setHtml(html);
    }
    
    public static final org.apache.ecs.Element elementRow(org.apache.ecs.Element elements[])
    {
        TR tr = new TR();
        String strings[] = getStrings();
        org.apache.ecs.Element array[] = elements;
        int length = array.length;
        for(int index = 0; index < length;)
        {
            org.apache.ecs.Element element = array[index];
            tr.addElement(new TD(element));
            index++;
            if(strings != null)
                break;
        }

        return (new Div()).addElement((new Table()).addElement(tr).setClass(decodeString(29122, -24095))).setClass(decodeString(29122, -24095));
    }
    
    public static final org.apache.ecs.Element localeSection(Locale locale)
    {
        Div div = new Div();
        div.addElement(inputField(LocaleBundles.getString(decodeString(29182, -7915), locale), decodeString(29135, 9290)));
        div.addElement(localeInput(locale, false));
        return div.setClass(decodeString(29122, -24095));
    }
    
    public static final org.apache.ecs.Element localeSection(Locale locale, boolean disabled, String id)
    {
        Div div = new Div();
        div.addElement(FormElements.createActionInput(decodeString(29135, 9290), LocaleBundles.getString(decodeString(29182, -7915), locale), decodeString(29127, -5108)+id+""));
        div.addElement(localeInput(locale, disabled));
        return div.setClass(decodeString(29122, -24095));
    }
    
    public static final Input checkboxField(ResourceBundle bundle, boolean disabled)
    {
        return inputField(bundle.getString(decodeString(29129, -5505)), decodeString(29177, -22912), disabled);
    }
    
    public static final Input hiddenInput(String id, String value)
    {
        return new Input(decodeString(29059, -26740), id, value);
    }
    
    public static final Input hiddenInput(String id)
    {
        return new Input(decodeString(29142, -27903), id);
    }
    
    public static final Input localeField2(Locale locale)
    {
        return inputField(LocaleBundles.getString(decodeString(29182, -7915), locale), decodeString(29135, 9290));
    }
    
    private static final Input localeInput(Locale locale, boolean disabled)
    {
        return inputField(LocaleBundles.getString(decodeString(29129, -5505), locale), decodeString(29130, -21170), disabled);
    }
    
    public static final Input localeCheckbox(Locale locale)
    {
        return localeInput(locale, false);
    }
    
    public static final org.apache.ecs.Element table(Iterable<String> headers, Iterable<? extends Iterable<String>> rows)
    {
        String strings[] = getStrings();
        Table table = new Table();
        String strings1[] = strings;
        table.addElement(headerRow(headers));
        boolean repeat = false;
        for(Iterator iterator = rows.iterator(); iterator.hasNext(); )
        {
            Iterable row = (Iterable)iterator.next();
            table.addElement(tableRow(row, repeat));
            repeat = !repeat;
            if(strings1 != null)
                break;
        }

        return table;
    }
    
    private static final TR tableRow(Iterable<String> values, boolean repeat)
    {
        String strings[] = getStrings();
        TR tr = row(repeat);
        String strings1[] = strings;
        String s;
        for(Iterator iterator = values.iterator(); iterator.hasNext(); )
        {
            s = (String)iterator.next();
            tr.addElement(new TD(s));
            if(strings1 != null)
                break;
        }
        return tr;
    }
    
    private static final TR headerRow(Iterable<String> headers)
    {
        String strings[] = getStrings();
        TR tr = new TR();
        String strings1[] = strings;
        String s;
        for(Iterator iterator = headers.iterator(); iterator.hasNext(); )
        {
            s = (String)iterator.next();
            tr.addElement(new TH(s));
            if(strings1 != null)
                break;
        }
        return tr;
    }
    
    public static final org.apache.ecs.Element localeLabel(Locale locale)
    {
        return inputField(LocaleBundles.getString(decodeString(29144, -19738), locale), decodeString(29159, -5694));
    }
    
    public static Doctype doctype()
    {
        return new EmptyDoctype(null);
    }
    
    public static Meta siteMeta(SiteInfo siteInfo)
    {
        return siteMeta(siteInfo.getUrl());
    }
    
    public static Meta siteMeta(String siteUrl)
    {
        Meta meta = new Meta();
        meta.addAttribute(decodeString(29074, -12466), decodeString(29143, -8619));
        meta.addAttribute(decodeString(29073, -25097), (new StringBuilder()).append(decodeString(29081, 23000)).append(siteUrl).toString());
        return meta;
    }
    
    public static org.apache.ecs.html.P loginParagraph(ResourceBundle bundle)
    {
        A link = new A(decodeString(29154, -31579), bundle.getString(decodeString(29083, -17421)));
        link.setID(decodeString(29150, 14063));
        org.apache.ecs.html.P paragraph = paragraph(link);
        paragraph.setID(decodeString(29069, 26973));
        return paragraph;
    }
    
    public static org.apache.ecs.html.P linkParagraph(ResourceBundle bundle, String title)
    {
        A link = new A("", "");
        link.addAttribute(decodeString(29087, 12600), title);
        org.apache.ecs.html.P p = paragraph(link);
        p.setID(decodeString(29069, 26973));
        return p;
    }
    
    public static Span styledSpan(String content)
    {
        Span span = new Span(content);
        span.setClass(decodeString(29070, -18420));
        return span;
    }
    
    public static Span labelSpan(ResourceBundle bundle)
    {
        return styledSpan(bundle.getString(decodeString(29082, -12493)));
    }
    
    public static Meta metaTag()
    {
        Meta meta = new Meta();
        meta.setName(decodeString(29061, 560));
        meta.setContent(decodeString(29068, 10593));
        return meta;
    }
    
    public static void setStrings(String values[])
    {
        strings = values;
    }
    
    public static String[] getStrings()
    {
        return strings;
    }
    
    // Decodes and caches one entry of the encoded string table
    private static String decodeString(int id, int key)
    {
        int index = (id ^ 0x71cb) & 0xffff;
        if(cachedStrings[index] == null)
        {
            char chars[] = ecsStringCache[index].toCharArray();
            int seed;
            switch(chars[0] & 0xff)
            {
            case 0: seed = 171; break;
            case 1: seed = 176; break;
            case 2: seed = 226; break;
            case 3: seed = 80; break;
            case 4: seed = 231; break;
            case 5: seed = 26; break;
            case 6: seed = 208; break;
            case 7: seed = 230; break;
            case 8: seed = 128; break;
            case 9: seed = 99; break;
            case 10: seed = 151; break;
            case 11: seed = 62; break;
            case 12: seed = 186; break;
            case 13: seed = 158; break;
            case 14: seed = 79; break;
            case 15: seed = 229; break;
            case 16: seed = 199; break;
            case 17: seed = 84; break;
            case 18: seed = 233; break;
            case 19: seed = 100; break;
            case 20: seed = 175; break;
            case 21: seed = 150; break;
            case 22: seed = 155; break;
            case 23: seed = 31; break;
            case 24: seed = 38; break;
            case 25: seed = 50; break;
            case 26: seed = 253; break;
            case 27: seed = 222; break;
            case 28: seed = 90; break;
            case 29: seed = 196; break;
            case 30: seed = 65; break;
            case 31: seed = 215; break;
            case 32: seed = 32; break;
            case 33: seed = 112; break;
            case 34: seed = 102; break;
            case 35: seed = 190; break;
            case 36: seed = 235; break;
            case 37: seed = 145; break;
            case 38: seed = 152; break;
            case 39: seed = 30; break;
            case 40: seed = 240; break;
            case 41: seed = 89; break;
            case 42: seed = 107; break;
            case 43: seed = 9; break;
            case 44: seed = 213; break;
            case 45: seed = 133; break;
            case 46: seed = 67; break;
            case 47: seed = 132; break;
            case 48: seed = 149; break;
            case 49: seed = 103; break;
            case 50: seed = 154; break;
            case 51: seed = 52; break;
            case 52: seed = 39; break;
            case 53: seed = 250; break;
            case 54: seed = 207; break;
            case 55: seed = 201; break;
            case 56: seed = 246; break;
            case 57: seed = 172; break;
            case 58: seed = 136; break;
            case 59: seed = 4; break;
            case 60: seed = 33; break;
            case 61: seed = 105; break;
            case 62: seed = 228; break;
            case 63: seed = 174; break;
            case 64: seed = 8; break;
            case 65: seed = 217; break;
            case 66: seed = 86; break;
            case 67: seed = 129; break;
            case 68: seed = 15; break;
            case 69: seed = 60; break;
            case 70: seed = 163; break;
            case 71: seed = 22; break;
            case 72: seed = 58; break;
            case 73: seed = 115; break;
            case 74: seed = 70; break;
            case 75: seed = 94; break;
            case 76: seed = 63; break;
            case 77: seed = 203; break;
            case 78: seed = 125; break;
            case 79: seed = 45; break;
            case 80: seed = 93; break;
            case 81: seed = 76; break;
            case 82: seed = 146; break;
            case 83: seed = 13; break;
            case 84: seed = 85; break;
            case 85: seed = 61; break;
            case 86: seed = 64; break;
            case 87: seed = 21; break;
            case 88: seed = 131; break;
            case 89: seed = 195; break;
            case 90: seed = 185; break;
            case 91: seed = 53; break;
            case 92: seed = 110; break;
            case 93: seed = 255; break;
            case 94: seed = 244; break;
            case 95: seed = 188; break;
            case 96: seed = 248; break;
            case 97: seed = 138; break;
            case 98: seed = 3; break;
            case 99: seed = 135; break;
            case 100: seed = 223; break;
            case 101: seed = 104; break;
            case 102: seed = 219; break;
            case 103: seed = 81; break;
            case 104: seed = 47; break;
            case 105: seed = 178; break;
            case 106: seed = 214; break;
            case 107: seed = 51; break;
            case 108: seed = 165; break;
            case 109: seed = 24; break;
            case 110: seed = 180; break;
            case 111: seed = 17; break;
            case 112: seed = 200; break;
            case 113: seed = 153; break;
            case 114: seed = 82; break;
            case 115: seed = 143; break;
            case 116: seed = 170; break;
            case 117: seed = 182; break;
            case 118: seed = 27; break;
            case 119: seed = 97; break;
            case 120: seed = 191; break;
            case 121: seed = 177; break;
            case 122: seed = 220; break;
            case 123: seed = 232; break;
            case 124: seed = 69; break;
            case 125: seed = 48; break;
            case 126: seed = 243; break;
            case 127: seed = 20; break;
            case 128: seed = 139; break;
            case 129: seed = 157; break;
            case 130: seed = 34; break;
            case 131: seed = 197; break;
            case 132: seed = 116; break;
            case 133: seed = 109; break;
            case 134: seed = 206; break;
            case 135: seed = 252; break;
            case 136: seed = 127; break;
            case 137: seed = 218; break;
            case 138: seed = 42; break;
            case 139: seed = 87; break;
            case 140: seed = 54; break;
            case 141: seed = 119; break;
            case 142: seed = 5; break;
            case 143: seed = 14; break;
            case 144: seed = 142; break;
            case 145: seed = 0; break;
            case 146: seed = 10; break;
            case 147: seed = 77; break;
            case 148: seed = 187; break;
            case 149: seed = 6; break;
            case 150: seed = 159; break;
            case 151: seed = 166; break;
            case 152: seed = 234; break;
            case 153: seed = 120; break;
            case 154: seed = 18; break;
            case 155: seed = 73; break;
            case 156: seed = 1; break;
            case 157: seed = 227; break;
            case 158: seed = 83; break;
            case 159: seed = 204; break;
            case 160: seed = 106; break;
            case 161: seed = 224; break;
            case 162: seed = 156; break;
            case 163: seed = 221; break;
            case 164: seed = 160; break;
            case 165: seed = 19; break;
            case 166: seed = 161; break;
            case 167: seed = 184; break;
            case 168: seed = 72; break;
            case 169: seed = 91; break;
            case 170: seed = 71; break;
            case 171: seed = 7; break;
            case 172: seed = 205; break;
            case 173: seed = 37; break;
            case 174: seed = 148; break;
            case 175: seed = 198; break;
            case 176: seed = 181; break;
            case 177: seed = 192; break;
            case 178: seed = 75; break;
            case 179: seed = 126; break;
            case 180: seed = 43; break;
            case 181: seed = 212; break;
            case 182: seed = 141; break;
            case 183: seed = 96; break;
            case 184: seed = 12; break;
            case 185: seed = 194; break;
            case 186: seed = 210; break;
            case 187: seed = 216; break;
            case 188: seed = 169; break;
            case 189: seed = 209; break;
            case 190: seed = 56; break;
            case 191: seed = 28; break;
            case 192: seed = 225; break;
            case 193: seed = 140; break;
            case 194: seed = 121; break;
            case 195: seed = 55; break;
            case 196: seed = 254; break;
            case 197: seed = 25; break;
            case 198: seed = 144; break;
            case 199: seed = 124; break;
            case 200: seed = 179; break;
            case 201: seed = 88; break;
            case 202: seed = 189; break;
            case 203: seed = 162; break;
            case 204: seed = 247; break;
            case 205: seed = 118; break;
            case 206: seed = 193; break;
            case 207: seed = 237; break;
            case 208: seed = 242; break;
            case 209: seed = 167; break;
            case 210: seed = 123; break;
            case 211: seed = 114; break;
            case 212: seed = 74; break;
            case 213: seed = 147; break;
            case 214: seed = 66; break;
            case 215: seed = 164; break;
            case 216: seed = 183; break;
            case 217: seed = 241; break;
            case 218: seed = 29; break;
            case 219: seed = 251; break;
            case 220: seed = 101; break;
            case 221: seed = 122; break;
            case 222: seed = 113; break;
            case 223: seed = 16; break;
            case 224: seed = 236; break;
            case 225: seed = 137; break;
            case 226: seed = 35; break;
            case 227: seed = 41; break;
            case 228: seed = 11; break;
            case 229: seed = 68; break;
            case 230: seed = 57; break;
            case 231: seed = 46; break;
            case 232: seed = 40; break;
            case 233: seed = 59; break;
            case 234: seed = 173; break;
            case 235: seed = 44; break;
            case 236: seed = 168; break;
            case 237: seed = 239; break;
            case 238: seed = 245; break;
            case 239: seed = 2; break;
            case 240: seed = 238; break;
            case 241: seed = 130; break;
            case 242: seed = 117; break;
            case 243: seed = 108; break;
            case 244: seed = 211; break;
            case 245: seed = 92; break;
            case 246: seed = 134; break;
            case 247: seed = 249; break;
            case 248: seed = 95; break;
            case 249: seed = 111; break;
            case 250: seed = 23; break;
            case 251: seed = 202; break;
            case 252: seed = 49; break;
            case 253: seed = 36; break;
            case 254: seed = 98; break;
            default: seed = 78; break;
            }
            int evenKey = (key & 0xff) - seed;
            if(evenKey < 0)
                evenKey += 256;
            int oddKey = ((key & 0xffff) >>> 8) - seed;
            if(oddKey < 0)
                oddKey += 256;
            for(int cnt = 0; cnt < chars.length; cnt++) {
                if(cnt % 2 == 0)
                {
                    chars[cnt] = (char)(chars[cnt] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[cnt]) & 0xff;
                }
                else
                {
                    chars[cnt] = (char)(chars[cnt] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[cnt]) & 0xff;
                }
            }

            cachedStrings[index] = (new String(chars)).intern();
        }
        return cachedStrings[index];
    }

}
