/*
 * Provides an abstract HTML page base that subclasses finish by implementing formatBody, while
 * each protected helper builds Apache ECS elements by forwarding its arguments unchanged to one
 * ElementBuilder owned by the view. A static helper joins strings with a trailing bang after each
 * one, cut short by the current ViewState stop marker.
 */
package com.lorlator.view;

import com.lorlator.view.util.ElementBuilder;

import org.apache.ecs.Element;
import org.apache.ecs.html.Option;

public abstract class HtmlView extends BasePage2
{
	/**
	 * Created once per view instance and shared by every helper below, so any state the builder
	 * keeps lasts for the whole life of the view.
	 */
	private final ElementBuilder elementBuilder = new ElementBuilder();

	/**
	 * Re-declared abstract so each concrete view must supply its own body rendering.
	 */
	@Override
	public abstract void formatBody(PageContext writer);

	/**
	 * The superclass gets only the string form of a ViewTemplate built from the context and a null
	 * second argument.
	 */
	public HtmlView(ViewContext context) {
		super(new ViewTemplate(context, null).toString());
	}
	
	public HtmlView() {
		super();
	}

	/**
     * 创建新元素
     *
     * @param name 名字
     * @return 返回元素
     */
    protected Element makeElement(String name)
    {
    	return this.elementBuilder.makeElement(name);
    }

    /**
     * 用于创建一个有文本值的 Element
     *
     * @param textVal 文本值
     * @return 返回Element
     */
    protected final Element createElement(String name, String textVal) {
    	return this.elementBuilder.createElement(name, textVal);
    }

    /**
     * 创建一个文本元素 Element
     */
    protected Element createTextElement(String textVal) {
    	return this.elementBuilder.createTextElement(textVal);
    }
    
    protected String formatValue(String value, boolean justify) {
    	return this.elementBuilder.formatValue(value, justify);
    }

    protected String escapeText(final String text) {
    	return this.elementBuilder.escapeText(text);
    }

    /**
     * 给于文本，创建一个指定格式的块。快速方法 
     *
     * @param text 文本
     * @return 返回Element
     */
    protected final Element createBlock(String text) {
    	return this.elementBuilder.createBlock(text);
    }

    protected Element createElementForWriter(String width, PageContext writer) {
    	return this.elementBuilder.createElementForWriter(width, writer);
    }

    protected Element createSizedElement(String name, String textVal, String width, int scale, int size) {
    	return this.elementBuilder.createSizedElement(name, textVal, width, scale, size);
    }

    protected Element createSizedElementFlagged(String name, String textVal, String width, int scale, int size, boolean include) {
    	return this.elementBuilder.createSizedElementFlagged(name, textVal, width, scale, size, include);
    }

    protected Element createPairElement(String name, String value) {
    	return this.elementBuilder.createPairElement(name, value);
    }

    protected Element createSimpleElement(String value){
    	return this.elementBuilder.createSimpleElement(value);
    }
 
    protected Element createSelectElement(String name, Option[] optionsList, String selectedOptionKey){
    	return this.elementBuilder.createSelectElement(name, optionsList, selectedOptionKey);
    }

    protected Element createLabelElement(String contents){
    	return this.elementBuilder.createLabelElement(contents);
    }

	/**
	 * Each entry is followed by "!", so {"a","b"} gives "a!b!" with a null marker and "a!"
	 * otherwise; an empty array gives "".
	 */
	public final static String joinWithBangs(String[] text)
	{
		StringBuilder builder = new StringBuilder();
		// The marker is read once before the loop, so a change during the loop has no effect.
		String stopMarker = ViewState.getStopMarker();
		String suffix = "!";
		for (String value : text)
		{
			builder.append(value);
			builder.append(suffix);

			// a non-null marker stops after the first entry
			if(stopMarker!=null)
			{
				break;
			}
		}

		return builder.toString();
	}
}//end HtmlView
