/*
 * Renders an HTML edit form that wraps an optional database-backed item selector, and produces the
 * status page shown after a save attempt. A caller constructs the builder with a feature number
 * and an edit transaction, then sets options and adds labelled inputs and hidden fields. It then
 * calls buildForm, which appends markup to the caller's StringBuilder, reads the current selection
 * from the request, asks the session's permission checker which items the user may see, and hands
 * the drop-down to buildSelector. The static buildResponse turns a VALIDATE_ result code into a
 * localized message box or an alert script. All literal text comes from a static table that the
 * static initializer fills and decodeString resolves.
 */
package com.lorlator.form;

import com.lorlator.objects.ObjectType;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.core.ContextManager;
import com.lorlator.core.UserSession;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Validate;
import com.lorlator.util.FormElements;
import com.lorlator.util.PageHeader;
import com.lorlator.util.HtmlHeaderUtil;
import com.lorlator.util.LocaleBundles;
import com.lorlator.util.JdbcUtil;
import com.lorlator.util.permission.PermissionObject;
import com.lorlator.view.ViewContext2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ecs.html.BR;
import org.apache.ecs.html.Form;
import org.apache.ecs.html.Input;
import org.apache.ecs.html.Option;
import org.apache.ecs.html.Select;
import org.apache.ecs.html.TD;

@SuppressWarnings({"SqlResolve", "unchecked"})
public final class FormBuilder {
  // When false, buildForm leaves out the button row, the certification pool permission button and
  // the dialog cell; the other permission buttons and the selector are still rendered.
  public boolean canEdit = true;




  // Assigned in the static initializer from the decoded table, so it is final but not a
  // compile-time constant, and it is ready only after both tables exist.
  public static final String PARAM_EKPF;

 
  // Result codes for buildResponse's responseType; any value that no case matches falls through to
  // its default message.
  public static final int VALIDATE_0001_SUCCESSFUL       = 0;  
  public static final int VALIDATE_0002_DUPLICATE        = 1;   
  public static final int VALIDATE_0003_IN_USE           = 2;     
  public static final int VALIDATE_0004_RESERVED         = 3;   
  public static final int VALIDATE_0005_BLANK            = 4;   
  public static final int VALIDATE_0006_INVALID_ID       = 6;

  public static final int VALIDATE_0007_NOT_SUCCESSFUL   = 7;
  public static final int VALIDATE_0008_NO_KEY_UPDATE    = 8;

  public static final int VALIDATE_0009_DUPLICATE_ID    = 9;
  public static final int VALIDATE_0010_INVALID_ATTRIBUTE = 10;
  public static final int VALIDATE_0011_FIELD_TOO_LARGE = 11;
  public static final int VALIDATE_0012_NO_UPDATE = 12;
  public static final int VALIDATE_0013_BLANK_ID = 13;
  public static final int VALIDATE_0014_BLANK_FILE = 14;

  
  // Passed to setPermissionType; buildForm uses the value twice, first to choose the object type
  // whose permitted items filter the selector, then to choose which permission button to render; 0
  // means no filtering and no button.
  public static final int SHOW_NO_PERMISSIONS_BUTTON            = 0;
  public static final int SHOW_TESTPOOL_PERMISSIONS             = 1;     
  public static final int SHOW_QUESTPOOL_PERMISSIONS            = 2;     
  public static final int SHOW_CERT_POOL_PERMISSIONS            = 3;     
  public static final int SHOW_JOBPROFILE_POOL_PERMISSIONS      = 4;
  public static final int SHOW_COMPETENCY_POOL_PERMISSIONS      = 5;

  
  public static final int SHOW_NEWS_CATEGORY_POOL_PERMISSIONS      = 6;

  



  public static final int TEST_STYLE                              = 5;
  public static final int TEST_POOL                               = 6;
  public static final int QUESTION_POOL                           = 7;
  
  public static final int BULLETIN_BOARD                          = 12;
  public static final int NEWS_CATEGORY                           = 26;
  public static final int CERTIFICATION_PROGRAM                   = 31;
  public static final int COMPETENCY_LEVEL                        = 34;

  public static final int CERTIFICATION_POOL                      = 50;
  public static final int CERTIFICATION_TYPE                      = 53;

  // One cap shared by visible and hidden fields; addInputField and addHiddenField silently drop
  // any call beyond ten.
  private static final int MAX_FIELDS = 10; 

  // Number of filled slots in the parallel fieldLabel and fieldInput arrays; slot i of each
  // belongs to the same row.
  private int nFields = 0;

  private final String fieldLabel[] = new String[MAX_FIELDS];
  private final String fieldInput[] = new String[MAX_FIELDS];

  private int nHidden = 0;
  private final String hidden[] = new String[MAX_FIELDS];

  // showField1 appends the key to each option's text; includeDescAttr copies the row's name into
  // an extra option attribute.
  private boolean showField1 = false;
  private boolean includeDescAttr = false;
  private int permissionType = SHOW_NO_PERMISSIONS_BUTTON;  

  // Written into a hidden input on the outer form and, under a different parameter name, into the
  // inner form as well.
  private final String editTx;

  private String title = null;
  private boolean dropDown = true;
  private String description = null;
  private String dbStatement = null;
  private String returnTransaction = null;
  private String actionUrl = null;
  private String actionTransaction = null;
  private String formName = null;
  private final int feature;
  private String listLabel = null;
  // buildForm overwrites both from the request parameters, and buildSelector may replace an empty
  // key with the first permitted row's key.
  private String selectedKey = null;
  private String selectedName = null;

  // Adds a third button to the button row, shown only when dropDown and canEdit are also true.
  private boolean clone = false;

  public final void setTitle(String title) {
    this.title = title;
  }

  public final String getTitle() {
    return title;
  }

  
  // Expects one of the SHOW_ constants; any other value behaves like SHOW_NO_PERMISSIONS_BUTTON in
  // both of buildForm's switches.
  public final void setPermissionType(int _type) {
    permissionType = _type;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  // SQL executed as-is with no parameters; column 1 must hold the key and column 2 the name.
  // Leaving it null skips the selector and changes the header cell.
  public final void setDbStatement(String dbStatement) {
    this.dbStatement = dbStatement;
  }

  public final void setReturnTransaction(String returnTransaction) {
    this.returnTransaction = returnTransaction;
  }

  public final void setActionUrl(String actionUrl) {
    this.actionUrl = actionUrl;
  }

  public final void setActionTransaction(String actionTransaction) {
    this.actionTransaction = actionTransaction;
  }

  public final void setFormName(String formName) {
    this.formName = formName;
  }
  
  public void setIncludeDescAttr(boolean includeDescAttr) {
    this.includeDescAttr = includeDescAttr;
  }

  public final int getFeatureId() {
    return feature;
  }
  
  // Appended into the header cell only when dbStatement is set.
  public final void setListLabel(String listLabel) {
    this.listLabel = listLabel;
  }

  public final void setSelectedKey(String selectedKey) {
    this.selectedKey = selectedKey;
  }
  
  public final void setClone(boolean clone) {
  	this.clone = clone;
  }
  
  public boolean isDropDown() {
    return dropDown;
  }

  public void setDropDown(boolean dropDown) {
    this.dropDown = dropDown;
  }
  // Appends, in order: the outer form with its hidden fields, title, description, table layout,
  // the inner form posting to actionUrl, the selector, the permission button, one row per input
  // field, the button row and the dialog cell. The connection is used for the selector query and
  // the permission lookup but is not closed here.
  public final void buildForm(TransactionContext ift, StringBuilder html, Connection con, Locale locale, Input dialog_call, String optional_direct_form_button_call_out, String optional_additional_cancel_button_call_out) {
    if (actionUrl == null) {
      // Checked before anything is appended, so a missing action URL leaves html untouched.
      throw new NullPointerException(decodeString(-30008, 29521));
    }


    ResourceBundle bundle = LocaleBundles.getBundle(locale, ift.getContextManager());


    // Empty-string defaults keep null out of the later equals("") test in buildSelector and out of
    // the permission keys built from selectedKey.
    selectedKey = ift.getStringParameter(decodeString(-30057, -25052), "");
    selectedName = ift.getStringParameter(decodeString(-29984, -26176), "");

    // The outer form posts to the base URL and carries editTx, the feature number and the current
    // selection, so the page can be requested again in the same state.
    final Form form = new Form()
            .setName(decodeString(-29975, 26191))
            .setMethod(decodeString(-29994, -7888))
            .setAction(ift.getBaseUrl())
            .addElement(FormElements.hiddenInput(decodeString(-29970, 19375), editTx))
                .addElement(FormElements.hiddenInput(decodeString(-29957, 32231), Integer.toString(feature)))
                .addElement(FormElements.hiddenInput(decodeString(-30057, -25052), selectedKey))
                .addElement(FormElements.hiddenInput(decodeString(-29984, -26176), selectedName));
    html.append(form);

    if (title != null) {
      html.append(ift.getLayout().getPageTitleElement(title));
    }

    if (description != null) {
      html.append(new BR()+description);
    }

    // Normalized to an empty string so the concatenation below never emits the text "null".
    if (formName == null) {
      formName = "";
    }

    if (dropDown) {
      html.append(decodeString(-30000, -17544));
    }

    html.append(decodeString(-29987, -5667));

    html.append(decodeString(-30062, -11890))
        .append(decodeString(-30067, -20229))
        .append(decodeString(-30072, -10950))
        .append(formName)
        .append(decodeString(-30005, -1918)) 
        .append(decodeString(-29971, -19695));



    html.append(decodeString(-30049, -17268)).append(actionUrl);
    html.append(decodeString(-29958, 20005));
    html.append(FormElements.contextFields((ViewContext2) ift));
    // The inner form sends actionTransaction under the same parameter name that the outer form
    // uses for editTx; editTx itself goes under a different name here.
    html.append(FormElements.hiddenInput(decodeString(-29970, 19375), actionTransaction));
    html.append(FormElements.hiddenInput(decodeString(-29957, 32231), Integer.toString(feature)));
    html.append(FormElements.hiddenInput(decodeString(-30059, 11547), editTx));

    // Hidden fields are raw markup and are emitted in the order they were added.
    for (int i = 0; i < nHidden; i++) {
      html.append(hidden[i]);
    }

    // Which header cell is shown depends only on whether a selector will follow.
    if (dbStatement != null) {
      html.append(decodeString(-30052, 17183)).append(listLabel).append(decodeString(-30074, -13207));
    }
    else {
      html.append(decodeString(-30064, 30031)).append(bundle.getString(decodeString(-29960, 4578))).append(decodeString(-29990, -2360));
    }

    UserSession us = ift.getUserSession();

    // A main agent skips the permission lookup: map stays null, so buildSelector lists every row
    // and no key prefix filtering takes place.
    final boolean isMainAgent = ift.assignment().isPresent() && ift.assignment().get().isMainAgent();

    ObjectType objectType;
    Map<String, String> map;

    if (isMainAgent) {
      objectType = ObjectType.UNKNOWN;
      map = null;
    } else {
      PermissionChecker pc = us.getPermissionChecker();

      // Every case asks for permitted objects with the same level, 2, and turns the result into a
      // map; buildSelector keeps a row only if the map holds the row's prefixed key.
      switch (permissionType) {
        case SHOW_TESTPOOL_PERMISSIONS:
          objectType = ObjectType.TEST_POOL;
          map = pc.toPermissionMap((Collection) null, pc.getPermittedObjects(con, objectType, 2));
          break;

        case SHOW_QUESTPOOL_PERMISSIONS:
          objectType = ObjectType.QUESTION_POOL;
          map = pc.toPermissionMap((Collection) null, pc.getPermittedObjects(con, objectType, 2));
          break;

        case SHOW_CERT_POOL_PERMISSIONS:
          objectType = ObjectType.CERTIFICATION_POOL;
          map = pc.toPermissionMap((Collection) null, pc.getPermittedObjects(con, objectType, 2));
          break;

        case SHOW_JOBPROFILE_POOL_PERMISSIONS:
          objectType = ObjectType.JOB_PROFILE_CATALOG;
          map = pc.toPermissionMap((Collection) null, pc.getPermittedObjects(con, objectType, 2));
          break;

        case SHOW_COMPETENCY_POOL_PERMISSIONS:
          objectType = ObjectType.COMPETENCY_CATALOG;
          map = pc.toPermissionMap((Collection) null, pc.getPermittedObjects(con, objectType, 2));
          break;

        case SHOW_NEWS_CATEGORY_POOL_PERMISSIONS:
          objectType = ObjectType.NEWS_CATEGORY;
          map = pc.toPermissionMap((Collection) null, pc.getPermittedObjects(con, objectType, 2));
          break;

        default:
          objectType = ObjectType.UNKNOWN;
          map = null;
      }
    }


    // With no caller-supplied handler, a script is emitted and a default call-out is used as the
    // selector's onChange.
    if (Validate.isBlank(optional_direct_form_button_call_out)) {
      HtmlHeaderUtil.openScript(html);
      html.append(decodeString(-30078, -5267)
          + decodeString(-29963, -29325)
          + decodeString(-30010, 24117)
          + decodeString(-30015, 3558)
          + decodeString(-29981, 2726));
      HtmlHeaderUtil.closeScript(html);
      optional_direct_form_button_call_out = decodeString(-29998, -4145);
    }

    if (dbStatement != null) {
      // This must run before the permission switch below: when the request carried no selection,
      // buildSelector sets selectedKey to the first permitted row, and that key then goes into the
      // PermissionObject.
      html.append(buildSelector(con, map, objectType, bundle, optional_direct_form_button_call_out));
      html.append(decodeString(-29985, -13725));
    }
    html.append(decodeString(-29985, -13725));

    // Cases 1 and 2 repeat inline the steps showPermissionsLink performs; the certification pool
    // button alone also depends on canEdit.
    switch (permissionType) {
      case SHOW_TESTPOOL_PERMISSIONS:
        PermissionObject permissionTest = new PermissionObject(decodeString(-29999, 2999));
        permissionTest.setObjectKey(ObjectType.TEST_POOL.getKeyPrefix() + selectedKey);
        permissionTest.setObjectName(selectedName);
        permissionTest.setObjectType(ObjectType.TEST_POOL);
        ift.getUserSession().setPermissionObject(decodeString(-29999, 2999), permissionTest);
        buildFormPermissionButton(bundle, html, ift, decodeString(-29974, -32133), decodeString(-29999, 2999));
        break;

      case SHOW_QUESTPOOL_PERMISSIONS:
        PermissionObject permissionQuest = new PermissionObject(decodeString(-30013, -27211));
        permissionQuest.setObjectKey(ObjectType.QUESTION_POOL.getKeyPrefix() + selectedKey);
        permissionQuest.setObjectName(selectedName);
        permissionQuest.setObjectType(ObjectType.QUESTION_POOL);
        ift.getUserSession().setPermissionObject(decodeString(-30013, -27211), permissionQuest);
        buildFormPermissionButton(bundle, html, ift, decodeString(-30012, 2070), decodeString(-30013, -27211));
        break;

      case SHOW_CERT_POOL_PERMISSIONS:
        if (canEdit) {
          showPermissionsLink(html, ift, decodeString(-30009, 2985), ObjectType.CERTIFICATION_POOL);
        }
        break;

      case SHOW_JOBPROFILE_POOL_PERMISSIONS:
        showPermissionsLink(html, ift, decodeString(-30053, -17943), ObjectType.JOB_PROFILE_CATALOG);
        break;

      case SHOW_COMPETENCY_POOL_PERMISSIONS:
        showPermissionsLink(html, ift, decodeString(-30066, -27194), ObjectType.COMPETENCY_CATALOG);
        break;

      case SHOW_NEWS_CATEGORY_POOL_PERMISSIONS:
        showPermissionsLink(html, ift, decodeString(-29986, -16468), ObjectType.NEWS_CATEGORY);
        break;

      case SHOW_NO_PERMISSIONS_BUTTON:
        // no permission
    }

    html.append(decodeString(-29968, -30118));
    
    // Every row except the last ends with the separator fragment, and the last ends with the cell
    // closer; with nFields = 3, rows 0 and 1 get the separator and row 2 gets the closer.
    for (int i = 0; i < nFields; i++) {
      html.append(decodeString(-29959, 31799)).append(fieldLabel[i]).append(decodeString(-30075, -24328));

      html.append(fieldInput[i]);

      if (i != (nFields - 1)) {
        html.append(decodeString(-30005, -1918));
      }
      else {
        html.append(decodeString(-29990, -2360));
      }
    }

    html.append(decodeString(-29968, -30118));
    html.append(decodeString(-30058, 23601));
    html.append(decodeString(-29973, 13977)); 

    // The save-style buttons and the cancel button appear only for an editable drop-down form.
    if (dropDown && canEdit) { 
      html.append(decodeString(-29979, 22816));
      html.append(FormElements.button(decodeString(-30061, 5549), bundle.getString(decodeString(-29961, -3913))));
      html.append(decodeString(-29990, -2360));
      html.append(decodeString(-29979, 22816));
      html.append(FormElements.button(decodeString(-30001, -21744), bundle.getString(decodeString(-29966, 19868))));
      html.append(decodeString(-29990, -2360));

      if (clone) {
        html.append(decodeString(-29979, 22816));
        html.append(FormElements.button(decodeString(-30065, -15817), bundle.getString(decodeString(-29993, -28065))));
        html.append(decodeString(-29990, -2360));
      }

      // add optional additional cancel button
      if (Validate.isBlank(optional_additional_cancel_button_call_out)) {
        // Default handler used when the caller supplies no cancel call-out.
        optional_additional_cancel_button_call_out = decodeString(-29955, 18905);
      }

      html.append(decodeString(-29979, 22816));
      Input cancelButton = FormElements.button(decodeString(-29995, -15140), bundle.getString(decodeString(-30071, 19627)));
      cancelButton.setOnClick(optional_additional_cancel_button_call_out);
      html.append(cancelButton);
      html.append(decodeString(-29990, -2360));

    }


    // append a dialog call into the cell too
    if (dialog_call != null && canEdit) {

      TD dialogButtonCell = new TD();
      dialogButtonCell.setVAlign(decodeString(-30051, 25311));
      dialogButtonCell.addElement(dialog_call);

      html.append(dialogButtonCell);
    }

    html.append(decodeString(-30016, 18545));

    html.append(decodeString(-29962, -31886));
  }

  
  // Runs dbStatement and builds a Select whose options are the permitted rows. With no rows at all
  // it returns a localized text in place of a select. SQLException is rethrown unchecked, and the
  // result set and statement are closed in finally while the connection is left to the caller.
  private String buildSelector(Connection con, Map<String, String> map, ObjectType objectType, ResourceBundle bundle, String optional_direct_form_button_call_out) {
    PreparedStatement ps = null;
    ResultSet rs = null;

    try {
      ps = con.prepareStatement(dbStatement);
      rs = ps.executeQuery();

      if (rs.next()) {
        Select select = new Select(decodeString(-30007, -2827));
        select.setStyle(decodeString(-30060, -15548)); 

        select.setOnChange(optional_direct_form_button_call_out);

        do {
          // The key is trimmed so it matches request values and permission keys; a null name
          // becomes "" before trimming.
          final String key = rs.getString(1).trim();
          final String name = StringUtils.defaultString(rs.getString(2)).trim();

          // Built the same way showPermissionsLink builds its object key: the type's prefix
          // followed by the raw key.
          final String permissionKey = objectType.getKeyPrefix() + key;

          if (map == null || map.get(permissionKey) != null) {

            // The first permitted row becomes the selection when none was requested, so the
            // rendered select always has one option marked selected.
            if (selectedKey.equals("")) {
              selectedKey = key;
            }

            Option sel = new Option(key).setSelected(key.equals(selectedKey));
            // The name is used as a resource key, so every row name must exist in the bundle;
            // getString throws MissingResourceException otherwise. One particular
            // returnTransaction value adds a label and the key to the option text.
            if(decodeString(-30050, -30251).equals(returnTransaction)) {
              sel.addElement(bundle.getString(name)).addElement(decodeString(-29977, 11623)).addElement(bundle.getString(decodeString(-30076, -13752))).addElement(decodeString(-30063, 11642)).addElement(key).addElement("");
            }
            else {
              sel.addElement(bundle.getString(name));
            }

            // Applied after the text above, so together with the special returnTransaction the key
            // appears twice.
            if (showField1) {
              sel.addElement(decodeString(-29977, 11623))
                 .addElement(key)
                 .addElement("");
            }
            if (includeDescAttr) {
              // Uses the untrimmed-but-defaulted name, not the localized text.
              sel.addAttribute(decodeString(-30011, 7688), name);
            }
            select.addElement(sel);
          }
        } while (rs.next());

        return select.toString();

      }
      else {
        return bundle.getString(decodeString(-29989, -24975));
      }
    }
    catch (SQLException ex) {
      throw new RuntimeException(ex);
    }
    finally {
      JdbcUtil.close(rs);
      JdbcUtil.close(ps);
    }
  }

 
  // Lets the caller fix canEdit at construction time; the two-argument form leaves it true.
  public FormBuilder(int feature, String editTx, boolean canEdit) {
    this.feature = feature;
    this.editTx = editTx;
    this.canEdit = canEdit;
  }

  public FormBuilder(int feature, String editTx) {
    this.feature = feature;
    this.editTx = editTx;
  }

  
  // fieldInput is raw markup appended without escaping; calls beyond MAX_FIELDS are ignored
  // without any signal.
  public final void addInputField(String fieldLabel, String fieldInput) {
    if (nFields < MAX_FIELDS) {
      this.fieldLabel[nFields] = fieldLabel;
      this.fieldInput[nFields] = fieldInput;
      ++nFields;
    }
  }

  
  // When message is non-null, it builds a block of the message, a hidden transaction field, one
  // button and the discarded parameters as hidden fields, and hands that block to appendMessage;
  // otherwise appendMessage gets null. buttonLabel first holds a resource key and is then reused
  // for the finished markup.
  public static final void buildResponse(StringBuilder html, UserSession us, int responseType, String message, String transaction, Map<String, String> parameterMap2discard, String errorMsg, ContextManager ctxmgr, TransactionContext tc, boolean showWarning) {
    String buttonLabel = null;
    ResourceBundle bundle = us.getResourceBundle();

    if (message != null) {
      StringBuilder links = new StringBuilder(100);
      links.append(decodeString(-30069, -10267)).append(message).append("");
      links.append(FormElements.hiddenInput(decodeString(-29970, 19375), transaction));

      // transaction must be non-null whenever message is, since equals is called on it; it picks
      // which of two resource keys labels the button.
      buttonLabel = transaction.equals(decodeString(-30014, 8964)) ? decodeString(-29988, -10856) : decodeString(-30002, 8386);
      links.append(FormElements.button(decodeString(-29983, -789), bundle.getString(buttonLabel)));
      FormElements.appendHiddenFields(links, parameterMap2discard);


      links.append(decodeString(-29962, -31886));

      buttonLabel = links.toString();
    }

    // The page header is added only when requested, and before any error text.
    if (showWarning) PageHeader.appendHeader(html, ctxmgr, tc);

    if (errorMsg != null) {
      html.append(errorMsg);
    }

    html.append(new BR());
    html.append(new BR());


    // Only the success case passes false as the fifth argument to appendMessage; every error case
    // passes true.
    switch (responseType) {
      case FormBuilder.VALIDATE_0001_SUCCESSFUL:
        FormElements.appendMessage(html,
                         bundle.getString(decodeString(-29976, 5807)),
                         false, buttonLabel, false, us);
        break;

      case FormBuilder.VALIDATE_0002_DUPLICATE:
        FormElements.appendMessage(html,
                       bundle.getString(decodeString(-29978, -3854)),
                       false, buttonLabel, true, us);
        break;

      case FormBuilder.VALIDATE_0003_IN_USE:
        FormElements.appendMessage(html,
                       bundle.getString(decodeString(-29969, 6571)),
                       false, buttonLabel, true, us);
        break;

      case FormBuilder.VALIDATE_0004_RESERVED:
         FormElements.appendMessage(html,
                        bundle.getString(decodeString(-29996, 17593)),
                        false, buttonLabel, true, us);
        break;

      case FormBuilder.VALIDATE_0005_BLANK:
        // The blank-input codes emit an alert script instead of a message box, so the links block
        // in buttonLabel is not shown; escapeEcmaScript keeps quotes in the localized text from
        // ending the script string.
        HtmlHeaderUtil.openScript(html);
        html.append(decodeString(-30056, 7762));
        html.append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(-30004, -30235))));
        html.append(decodeString(-29991, 18876));
        html.append(decodeString(-30055, 11951));
        HtmlHeaderUtil.closeScript(html);
        break;

      case FormBuilder.VALIDATE_0006_INVALID_ID:
        FormElements.appendMessage(html,
                       bundle.getString(decodeString(-30068, -16384)),
                       false, buttonLabel, true, us);
        break;
      case FormBuilder.VALIDATE_0007_NOT_SUCCESSFUL:
        FormElements.appendMessage(html,
                       bundle.getString(decodeString(-29967, -27945)),
                       false, buttonLabel, true, us);
        break;

      // no update to key attributes
      case FormBuilder.VALIDATE_0008_NO_KEY_UPDATE:
        FormElements.appendMessage(html,
                       bundle.getString(decodeString(-29997, -1533)),
                       false, buttonLabel, true, us);
        break;

      case FormBuilder.VALIDATE_0009_DUPLICATE_ID:
        FormElements.appendMessage(html,
                       bundle.getString(decodeString(-30054, 9889)),
                       false, buttonLabel, true, us);
        break;

      case FormBuilder.VALIDATE_0010_INVALID_ATTRIBUTE:
        FormElements.appendMessage(html,
                       bundle.getString(decodeString(-29954, 16103)),
                       false, buttonLabel, true, us);
        break;

      case FormBuilder.VALIDATE_0011_FIELD_TOO_LARGE:
        FormElements.appendMessage(html,
                       bundle.getString(decodeString(-30070, -22494)),
                       false, buttonLabel, true, us);
        break;

      case FormBuilder.VALIDATE_0012_NO_UPDATE:
        FormElements.appendMessage(html,
                       bundle.getString(decodeString(-29980, -3899)),
                       false, buttonLabel, true, us);
        break;

      case FormBuilder.VALIDATE_0013_BLANK_ID:
        FormElements.appendMessage(html,
                       bundle.getString(decodeString(-29964, -2288)),
                       false, buttonLabel, true, us);
        break;

      case FormBuilder.VALIDATE_0014_BLANK_FILE:
        HtmlHeaderUtil.openScript(html);
        html.append(decodeString(-30056, 7762));
        html.append(StringEscapeUtils.escapeEcmaScript(bundle.getString(decodeString(-29953, 8628))));
        html.append(decodeString(-29991, 18876));
        html.append(decodeString(-30055, 11951));
        HtmlHeaderUtil.closeScript(html);
        break;

      default:
        FormElements.appendMessage(html,
                       bundle.getString(decodeString(-29972, 8148)),
                       false, buttonLabel, true, us);
        break;
    }
  }

  // Convenience form that always shows the page header.
  public static final void buildResponse(StringBuilder html, UserSession us, int responseType, String message, String transaction, Map<String, String> parameterMap2discard, String errorMsg, ContextManager ctxmgr, TransactionContext tc) {
    buildResponse(html, us, responseType, message, transaction, parameterMap2discard, errorMsg, ctxmgr, tc, true);
  }

  // fieldCode is raw markup emitted unchanged inside the inner form; calls beyond MAX_FIELDS are
  // ignored.
  public final void addHiddenField(String fieldCode) {
    if (nHidden < MAX_FIELDS) {
      hidden[nHidden] = fieldCode;
      ++nHidden;
    }
  }

  public final void setShowField1(boolean showField1) {
    this.showField1 = showField1;
  }

  // Emits one table cell holding an action button whose onClick is built from the base URL and
  // objectIdentifier; the identifier is the session key under which the PermissionObject was
  // stored.
  private void buildFormPermissionButton(ResourceBundle labels, StringBuilder html, TransactionContext tc, String buttonName, String objectIdentifier) {
    html.append(decodeString(-29965, 14569));

    Input button = FormElements.actionButton(buttonName, labels.getString(decodeString(-30073, -24998)));
    button.setOnClick(decodeString(-30006, 7739) + tc.getBaseUrl() + decodeString(-29956, 17421) + objectIdentifier + decodeString(-29992, 19495));

    html.append(button);

    html.append(decodeString(-29990, -2360));
  }

  // Stores a PermissionObject for the current selection in the session under key, then renders the
  // button that refers to that key. It reads selectedKey and selectedName at call time, so calling
  // it before buildForm uses the values set through the setters rather than those from the
  // request.
  public final void showPermissionsLink(StringBuilder html, TransactionContext tc, String key, ObjectType objectType) {
    PermissionObject permission = new PermissionObject(key);
    permission.setObjectKey(objectType.getKeyPrefix() + selectedKey);
    permission.setObjectName(selectedName);
    permission.setObjectType(objectType);
    tc.getUserSession().setPermissionObject(key, permission);

    buildFormPermissionButton(tc.getBundle(), html, tc, decodeString(-29982, 9435), key);
  }


  // Parallel tables of 93 entries each: encodedStrings holds the unpacked segments, and
  // decodedStrings caches each result of decodeString the first time it is computed.
  private static final String[] encodedStrings;
  private static final String[] decodedStrings;

  static {
    // The second pass starts at the count the first pass returned, so the two passes fill
    // consecutive slots. PARAM_EKPF is assigned last because decodeString reads both arrays.
    String[] strings = new String[93];
    int count = unpackStrings("", 13, 165, strings, 0);
    unpackStrings("", 15, 31, strings, count);
    encodedStrings = strings;
    decodedStrings = new String[93];
    PARAM_EKPF = decodeString(-30003, -10635);
  }

  // Splits a packed blob into segments (each segment's length is stored in the char before it,
  // except the first one) and stores the unmasked segments from position count on.
  private static int unpackStrings(String blob, int firstLength, int key, String[] target, int count) {
    // The return value is the index after the last slot written, which lets a following call
    // continue the same array.
    int length = firstLength;
    int pos = 0;
    while (true) {
      target[count++] = unmaskSegment(blob.substring(pos, pos + length), key);
      pos += length;
      if (pos >= blob.length()) {
        return count;
      }
      length = blob.charAt(pos);
      pos++;
    }
  }

  // XORs every char with the key combined with a 7-entry rotating mask.
  private static String unmaskSegment(String segment, int key) {
    // XOR is its own inverse, so this unmasks exactly what the same key and mask would have
    // masked. The mask repeats every seven characters, so position 9 uses the same mask as
    // position 2. Results are interned, so equal segments share one instance.
    char chars[] = segment.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0: mask = 59; break;
        case 1: mask = 215; break;
        case 2: mask = 218; break;
        case 3: mask = 80; break;
        case 4: mask = 38; break;
        case 5: mask = 113; break;
        default: mask = 6; break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

  // Decodes (once, then cached) the table entry selected by strInd; encInd seeds the two rolling XOR keys.
  private static String decodeString(int strInd, int encInd) {
    // Folds strInd into a 16-bit table index, which must land in 0..92. Each entry is decoded only
    // on first use and then read from the cache.
    int index = (strInd ^ 0xffff8ade) & 0xffff;
    if (decodedStrings[index] == null) {
      char encStr[] = encodedStrings[index].toCharArray();
      // The low byte of the entry's first character selects a substitute byte from the 256-way
      // switch below; the default branch covers the last value, 255.
      int key = encStr[0] & 0xff;
      switch (key) {
        case 0: key = 140; break;
        case 1: key = 115; break;
        case 2: key = 172; break;
        case 3: key = 129; break;
        case 4: key = 214; break;
        case 5: key = 169; break;
        case 6: key = 64; break;
        case 7: key = 253; break;
        case 8: key = 168; break;
        case 9: key = 235; break;
        case 10: key = 35; break;
        case 11: key = 49; break;
        case 12: key = 189; break;
        case 13: key = 130; break;
        case 14: key = 151; break;
        case 15: key = 40; break;
        case 16: key = 126; break;
        case 17: key = 225; break;
        case 18: key = 57; break;
        case 19: key = 67; break;
        case 20: key = 34; break;
        case 21: key = 183; break;
        case 22: key = 163; break;
        case 23: key = 149; break;
        case 24: key = 108; break;
        case 25: key = 159; break;
        case 26: key = 186; break;
        case 27: key = 113; break;
        case 28: key = 255; break;
        case 29: key = 222; break;
        case 30: key = 131; break;
        case 31: key = 98; break;
        case 32: key = 143; break;
        case 33: key = 97; break;
        case 34: key = 157; break;
        case 35: key = 22; break;
        case 36: key = 100; break;
        case 37: key = 54; break;
        case 38: key = 119; break;
        case 39: key = 158; break;
        case 40: key = 123; break;
        case 41: key = 25; break;
        case 42: key = 92; break;
        case 43: key = 250; break;
        case 44: key = 116; break;
        case 45: key = 246; break;
        case 46: key = 86; break;
        case 47: key = 204; break;
        case 48: key = 28; break;
        case 49: key = 145; break;
        case 50: key = 85; break;
        case 51: key = 26; break;
        case 52: key = 249; break;
        case 53: key = 66; break;
        case 54: key = 3; break;
        case 55: key = 127; break;
        case 56: key = 81; break;
        case 57: key = 132; break;
        case 58: key = 136; break;
        case 59: key = 156; break;
        case 60: key = 182; break;
        case 61: key = 176; break;
        case 62: key = 243; break;
        case 63: key = 211; break;
        case 64: key = 223; break;
        case 65: key = 109; break;
        case 66: key = 220; break;
        case 67: key = 248; break;
        case 68: key = 16; break;
        case 69: key = 74; break;
        case 70: key = 19; break;
        case 71: key = 138; break;
        case 72: key = 239; break;
        case 73: key = 188; break;
        case 74: key = 78; break;
        case 75: key = 72; break;
        case 76: key = 37; break;
        case 77: key = 139; break;
        case 78: key = 171; break;
        case 79: key = 43; break;
        case 80: key = 229; break;
        case 81: key = 44; break;
        case 82: key = 202; break;
        case 83: key = 237; break;
        case 84: key = 106; break;
        case 85: key = 175; break;
        case 86: key = 96; break;
        case 87: key = 8; break;
        case 88: key = 193; break;
        case 89: key = 155; break;
        case 90: key = 160; break;
        case 91: key = 173; break;
        case 92: key = 150; break;
        case 93: key = 166; break;
        case 94: key = 148; break;
        case 95: key = 247; break;
        case 96: key = 137; break;
        case 97: key = 212; break;
        case 98: key = 215; break;
        case 99: key = 167; break;
        case 100: key = 17; break;
        case 101: key = 221; break;
        case 102: key = 24; break;
        case 103: key = 9; break;
        case 104: key = 69; break;
        case 105: key = 209; break;
        case 106: key = 114; break;
        case 107: key = 32; break;
        case 108: key = 14; break;
        case 109: key = 216; break;
        case 110: key = 135; break;
        case 111: key = 162; break;
        case 112: key = 48; break;
        case 113: key = 251; break;
        case 114: key = 76; break;
        case 115: key = 165; break;
        case 116: key = 60; break;
        case 117: key = 134; break;
        case 118: key = 2; break;
        case 119: key = 122; break;
        case 120: key = 82; break;
        case 121: key = 99; break;
        case 122: key = 120; break;
        case 123: key = 252; break;
        case 124: key = 184; break;
        case 125: key = 13; break;
        case 126: key = 152; break;
        case 127: key = 95; break;
        case 128: key = 11; break;
        case 129: key = 254; break;
        case 130: key = 141; break;
        case 131: key = 33; break;
        case 132: key = 80; break;
        case 133: key = 1; break;
        case 134: key = 4; break;
        case 135: key = 217; break;
        case 136: key = 200; break;
        case 137: key = 227; break;
        case 138: key = 91; break;
        case 139: key = 70; break;
        case 140: key = 65; break;
        case 141: key = 219; break;
        case 142: key = 164; break;
        case 143: key = 245; break;
        case 144: key = 112; break;
        case 145: key = 41; break;
        case 146: key = 199; break;
        case 147: key = 23; break;
        case 148: key = 241; break;
        case 149: key = 201; break;
        case 150: key = 234; break;
        case 151: key = 244; break;
        case 152: key = 232; break;
        case 153: key = 103; break;
        case 154: key = 29; break;
        case 155: key = 102; break;
        case 156: key = 144; break;
        case 157: key = 231; break;
        case 158: key = 63; break;
        case 159: key = 58; break;
        case 160: key = 118; break;
        case 161: key = 206; break;
        case 162: key = 84; break;
        case 163: key = 205; break;
        case 164: key = 203; break;
        case 165: key = 39; break;
        case 166: key = 177; break;
        case 167: key = 125; break;
        case 168: key = 73; break;
        case 169: key = 178; break;
        case 170: key = 83; break;
        case 171: key = 181; break;
        case 172: key = 180; break;
        case 173: key = 47; break;
        case 174: key = 230; break;
        case 175: key = 198; break;
        case 176: key = 208; break;
        case 177: key = 238; break;
        case 178: key = 18; break;
        case 179: key = 226; break;
        case 180: key = 79; break;
        case 181: key = 218; break;
        case 182: key = 236; break;
        case 183: key = 194; break;
        case 184: key = 77; break;
        case 185: key = 36; break;
        case 186: key = 210; break;
        case 187: key = 154; break;
        case 188: key = 104; break;
        case 189: key = 179; break;
        case 190: key = 228; break;
        case 191: key = 21; break;
        case 192: key = 146; break;
        case 193: key = 88; break;
        case 194: key = 107; break;
        case 195: key = 55; break;
        case 196: key = 10; break;
        case 197: key = 195; break;
        case 198: key = 242; break;
        case 199: key = 153; break;
        case 200: key = 128; break;
        case 201: key = 12; break;
        case 202: key = 101; break;
        case 203: key = 192; break;
        case 204: key = 121; break;
        case 205: key = 20; break;
        case 206: key = 133; break;
        case 207: key = 190; break;
        case 208: key = 75; break;
        case 209: key = 27; break;
        case 210: key = 51; break;
        case 211: key = 15; break;
        case 212: key = 31; break;
        case 213: key = 240; break;
        case 214: key = 187; break;
        case 215: key = 105; break;
        case 216: key = 62; break;
        case 217: key = 87; break;
        case 218: key = 174; break;
        case 219: key = 161; break;
        case 220: key = 5; break;
        case 221: key = 59; break;
        case 222: key = 45; break;
        case 223: key = 6; break;
        case 224: key = 90; break;
        case 225: key = 46; break;
        case 226: key = 61; break;
        case 227: key = 124; break;
        case 228: key = 170; break;
        case 229: key = 30; break;
        case 230: key = 38; break;
        case 231: key = 213; break;
        case 232: key = 52; break;
        case 233: key = 185; break;
        case 234: key = 110; break;
        case 235: key = 56; break;
        case 236: key = 0; break;
        case 237: key = 233; break;
        case 238: key = 94; break;
        case 239: key = 142; break;
        case 240: key = 89; break;
        case 241: key = 191; break;
        case 242: key = 196; break;
        case 243: key = 7; break;
        case 244: key = 111; break;
        case 245: key = 117; break;
        case 246: key = 147; break;
        case 247: key = 53; break;
        case 248: key = 197; break;
        case 249: key = 68; break;
        case 250: key = 50; break;
        case 251: key = 93; break;
        case 252: key = 71; break;
        case 253: key = 224; break;
        case 254: key = 42; break;
        default: key = 207; break;
      }
      // Both keys are a byte of encInd minus the substitute, taken modulo 256; for example a low
      // byte of 10 with a substitute of 40 gives -30, which becomes 226.
      int evenKey = (encInd & 0xff) - key;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((encInd & 0xffff) >>> 8) - key;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // Even positions use evenKey and odd positions use oddKey. After each use, the key is
      // rotated right by three bits within eight bits and XORed with the character just decoded; a
      // key of 1 rotates to 32. Each character therefore depends on the earlier characters of the
      // same parity, so decoding must run front to back.
      for (int i = 0; i < encStr.length; i++) {
        if (i % 2 == 0) {
          encStr[i] ^= evenKey;
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ encStr[i]) & 0xff;
        } else {
          encStr[i] ^= oddKey;
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ encStr[i]) & 0xff;
        }
      }
      // Decoding is deterministic, so two threads that both see an empty slot compute and store
      // equal interned strings.
      decodedStrings[index] = new String(encStr).intern();
    }
    return decodedStrings[index];
  }


}
