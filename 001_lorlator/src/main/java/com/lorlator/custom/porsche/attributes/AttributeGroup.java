/*
 * Groups catalog attribute codes and checks lists of dynamic attributes against those groups. A
 * static initializer decodes every string constant from tables. It then builds two groups, each
 * pairing an ordinal map (code to position) with a text map (code to a regex key), and collects
 * them in allGroups. isKnownAttribute, filterKnownAttributes and containsAllGroups test codes
 * against each ordinal map's keys. findMissingLabels matches each attribute's choice labels
 * against the regex keyed by its code. keyForValue turns an ordinal back into a code.
 */
package com.lorlator.custom.porsche.attributes;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.lorlator.appl.catalog.dynamicattributes.DynamicAttribute;
import com.lorlator.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class AttributeGroup {

    private static final String emptyText = "";
    private static final String seatCode;
    private static final String wheelCode;
    private static final String upholsteryCode;
	private static final String exteriorCode;
    private static final String roofCode;
    private static final String mirrorCode;
    private static final String
            taillightCode,
            headlightCode,
            fogLightCode;
    private static final String wheelSizeCode;
    public static final String modelCode;
    public static final String trimCode;
    public static final String default1Code;
    public static final String labelSeparator;
    public static final String engineCode;
    public static final String interiorCode;
    private static final String packageCode;
    private static final String paintCode;
    private static final String towCode;
    private static final String optionCode;

    static {
        // the constants are kept as encoded, length-prefixed string tables
        String[] strings = new String[39];
        // Each call returns how many entries are filled so far, so the second table is appended
        // from that index on; indices up to 38 are read below.
        int count = decodeSegments("", 5, 134, strings, 0);
        decodeSegments("", 13, 60, strings, count);

        // Several constants take the same entry: entry 0 feeds five codes and entry 20 feeds
        // three, so they are equal and change together.
        default1Code = strings[35];
        accessoryCode = strings[4];
        pricePrefix = strings[28];
        trimCode = strings[6];
        groupSuffix = strings[13];
        upholsteryCode = strings[20];
        fogLightCode = strings[0];
        seatCode = strings[10];
        colorCode = strings[29];
        exteriorCode = strings[0];
        packageCode = strings[20];
        wheelSizeCode = strings[38];
        extraCode = strings[2];
        roofCode = strings[0];
        towCode = strings[18];
        optionCode = strings[1];
        groupPrefix = strings[7];
        headlightCode = strings[20];
        labelSeparator = strings[19];
        interiorCode = strings[34];
        paintCode = strings[26];
        taillightCode = strings[0];
        mirrorCode = strings[0];
        countryCode = strings[25];
        engineCode = strings[37];
        modelCode = strings[12];
        wheelCode = strings[8];
        // Entry 31 appears eight times in a row, followed by entry 16.
        defaultLabel = Strings.repeat(strings[31], 7) + "" + strings[31] + "" + strings[16];
        // The default group's two maps use the same eight codes as keys, so every code with an
        // ordinal also has a regex key that findMissingLabels checks.
        textByCode = new ImmutableMap.Builder<String, String>()
                .put(strings[17], strings[22]).put(strings[37], strings[15])
                .put(strings[34], strings[15]).put(strings[36], strings[15]).put(strings[24], strings[15])
                .put(strings[30], strings[22]).put(strings[29], strings[15]).put(strings[25], strings[38])
                .build();
        altTextByCode = new ImmutableMap.Builder<String, String>()
                .put(strings[17], strings[22]).put(strings[35], strings[22])
                .build();
        // Ordinals 1 to 8 follow the key order of textByCode, so keyForValue(3) on the default
        // group returns the code from entry 34.
        ordinalByCode = new ImmutableMap.Builder<String, Integer>()
                .put(strings[17], 1).put(strings[37], 2).put(strings[34], 3)
                .put(strings[36], 4).put(strings[24], 5).put(strings[30], 6)
                .put(strings[29], 7).put(strings[25], 8)
                .build();
        altOrdinalByCode = new ImmutableMap.Builder<String, Integer>()
                .put(strings[17], 1).put(strings[35], 2)
                .build();
        // The groups are built after their maps because the constructor stores the map references
        // as given; a qualified read before assignment would store null. allGroups comes last for
        // the same reason.
        defaultGroup = new AttributeGroup("", AttributeGroup.defaultLabel, strings[33],
                AttributeGroup.textByCode, AttributeGroup.ordinalByCode, strings[16]);
        alternateGroup = new AttributeGroup("", strings[27], strings[11],
                AttributeGroup.altTextByCode, AttributeGroup.altOrdinalByCode, strings[32]);
        allGroups = new ImmutableList.Builder<AttributeGroup>()
                .add(AttributeGroup.defaultGroup).add(AttributeGroup.alternateGroup).build();
    }

    /** Decodes consecutive segments of {@code encoded} into {@code target}; returns the new entry count. */
    private static int decodeSegments(String encoded, int firstLength, int key, String[] target, int count) {
        // Take firstLength 5: characters 0 to 4 form entry one, the char at 5 holds the next
        // length L as its value, and entry two spans 6 to 5+L. This repeats until position reaches
        // the end, so only the first length is passed in.
        int length = firstLength;
        int position = 0;
        while (true) {
            target[count++] = decode(encoded.substring(position, position + length), key);
            position += length;
            if (position >= encoded.length()) {
                return count;
            }
            length = encoded.charAt(position);
            position++;
        }
    }

    /** XOR-decodes one entry of a string table. */
    private static String decode(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            // Each character is XORed with the call's key mixed with a per-position value; XOR is
            // its own inverse, so the same step restores the input.
            chars[index] = (char) (chars[index] ^ (key ^ keyAt(index)));
            index++;
        } while (index < chars.length);
        // intern makes equal decoded entries share one String instance.
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        // The per-position values repeat every seven characters, so index 9 uses the same value as
        // index 2.
        switch (index % 7) {
            case 0:
                return 28;
            case 1:
                return 124;
            case 2:
                return 85;
            case 3:
                return 66;
            case 4:
                return 118;
            case 5:
                return 6;
            default:
                return 146;
        }
    }

	  public AttributeGroup(String theName, String labelKey, String code,
	    ImmutableMap<String, String> textMap,
	    ImmutableMap<String, Integer> valueMap, String type
	  ) {
	    this.name = theName;
	    this.code = code;
	    this.labelKey = labelKey;
	    this.textMap = textMap;
	    this.valueMap = valueMap;
	    this.typeName = type;
	  }

	  public static final AttributeGroup defaultGroup;
	  public static final AttributeGroup alternateGroup;

	  /**
	   * Scans the ordinal map in insertion order and returns the first code whose ordinal equals
	   * value, or null if none does. On the default group, value 8 gives entry 25's code and value
	   * 0 gives null.
	   */
	  public String keyForValue(int value) {
	    boolean loopControl = true;
	for (Map.Entry<String, Integer> e : getValueMap().entrySet()) {
			if (e.getValue().equals(value)) {
				return e.getKey();
	    }
			if (!loopControl) {
				break;
	    }
	  }
	  return null;
	}

	public static final String defaultLabel;


	  public static final ImmutableList<AttributeGroup> allGroups;

	  /**
	   * Any code that matches neither check falls back to defaultGroup, so a group is always
	   * returned; a null code throws at the first equals.
	   */
	  public static AttributeGroup fromCode( String theCode ) {

		    if (theCode.equals("")) {
		        return defaultGroup;
		    }
		    if (theCode.equals("")) {
		        return alternateGroup;
		    }

		    return defaultGroup;
    }

	  public static final String pricePrefix;
	  public static final String groupPrefix;
	  public static final String groupSuffix;

	public static final String emptyPrefix = "";

	  public static final ImmutableMap<String, String> textByCode;
	  public static final ImmutableMap<String, String> altTextByCode;

	  public static final ImmutableMap<String, Integer> ordinalByCode;
	  public static final ImmutableMap<String, Integer> altOrdinalByCode;

	public static final String countryCode;

	  public static final String accessoryCode;

	  public static final String extraCode;

	public static final String colorCode;

	public static final String emptySuffix = "";

	  private String name;
	  private ImmutableMap<String, String> textMap;
	  private String code;
	  private ImmutableMap<String, Integer> valueMap;
	  private String labelKey;
	  private String typeName;

	  public static boolean containsAllGroups(List<DynamicAttribute> attrs) {
	    // Non-drop-down attributes become null in the mapped view, and each group's ordinal keys
	    // must all appear among the resulting codes. Lists.transform is lazy, so the mapping
	    // reruns for every group and lookup.
	    return allGroups.stream().allMatch(g -> Lists.transform(attrs, new DropDownCodeFunction()).containsAll(g.getValueMap().keySet()));
	  }

	  // returns the label keys of attributes having a choice that does not match its group's pattern
	    public static List<String> findMissingLabels(List<DynamicAttribute> options) {
	      List<String> errors = new ArrayList<>();
	      boolean loopCondition = true;
	      ChoiceTransform tr = new ChoiceTransform();
	      for (DynamicAttribute option : options) {
	        // labels is a lazy view, so ChoiceTransform runs again on every iteration, once per
	        // group that has a key for this code.
	        List<String> labels = Lists.transform(option.getChoices(), tr);
	        for (AttributeGroup g : allGroups) {
	          // Only codes with a text-map key are checked; a code with no key in any group never
	          // produces an error.
	          String key = g.getTextMap().get(option.getCode());
	          if (key != null) {
	            // The key is compiled as a regex, so its metacharacters take effect. find accepts
	            // a match anywhere in the label.
	            Pattern p = Pattern.compile(emptyPrefix + key + emptySuffix);
	            boolean mismatch = false;
            for (String l : labels) {
              if (!p.matcher(l).find()) {
	                mismatch = true;
	                break;
	              }
	            }
	            if (mismatch) {
	              // The contains check keeps each label key once, even when a code fails in both
	              // groups or several attributes share a label key.
	              if (!errors.contains(option.getLabelKey())) {
	                errors.add(option.getLabelKey());
	              }
          }
	          }
        if (!loopCondition) {
              break;
	        }
	      }
	      }
	      return errors;
	    }

	public static List<DynamicAttribute> filterKnownAttributes(List<DynamicAttribute> all) {
	    // The result is a new ArrayList, so the caller may modify it.
	    return new ArrayList<>(CollectionUtil.filter(all, new KnownAttributePredicate()));
	  }

	public static boolean isKnownAttribute(DynamicAttribute attribute) {
		boolean loopControl = true;
		// Uses the ordinal maps' keys, the same set containsAllGroups requires.
		for (AttributeGroup group : allGroups) {
			if (group.getValueMap().containsKey(attribute.getCode())) {
			return true;
		}
			if (!loopControl) {
			break;
		}
	}
	    return false;
	  }

	public String getName() {
	    return name;
	}

	/**
	 * The groups are shared static instances, so calling a setter on defaultGroup or
	 * alternateGroup changes them for every caller.
	 */
	public void setName(String name) {
	    this.name = name;
	}

	public String getCode() {
	    return code;
	}

	public void setCode(String code) {
	    this.code = code;
	}

	public String getLabelKey() {
	    return labelKey;
	}

	public void setLabelKey(String labelKey) {
	    this.labelKey = labelKey;
	}

	public ImmutableMap<String, String> getTextMap() {
	    return textMap;
	}

	public ImmutableMap<String, Integer> getValueMap() {
	    return valueMap;
	}

	/**
	 * The replacement map becomes what isKnownAttribute, containsAllGroups and keyForValue see,
	 * since they read it through getValueMap.
	 */
	public void setValueMap(ImmutableMap<String, Integer> valueMap) {
	    this.valueMap = valueMap;
	}

	public String getTypeName() {
        return typeName;
  }

}
