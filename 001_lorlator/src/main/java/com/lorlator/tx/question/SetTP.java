package com.lorlator.tx.question;

import com.google.common.base.Strings;
import com.google.common.net.UrlEscapers;
import com.lorlator.appl.asset.AttributeSourceInfo;
import com.lorlator.appl.exam.dao.TestPoolDao;
import com.lorlator.appl.permission.PermissionChecker;
import com.lorlator.core.InvalidPoolException;
import com.lorlator.core.PoolInUseException;
import com.lorlator.core.UserSession;
import com.lorlator.dao.appl.asset.ResourceDao;
import com.lorlator.dao.appl.pool.QuestionPoolDao;
import com.lorlator.dao.appl.pool.question.PoolQuestionDao;
import com.lorlator.exception.DuplicateNameException;
import com.lorlator.form.FormBuilder;
import com.lorlator.objects.ObjectType;
import com.lorlator.storage.PathResolver;
import com.lorlator.transaction.Transaction;
import com.lorlator.transaction.TransactionContext;
import com.lorlator.util.Validate;
import com.lorlator.util.RequestParams;
import com.lorlator.view.MessagePage;

import java.io.IOException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This class verifies the submitted data and updates the database based on the validation results and the requested action.
 */
public class SetTP implements Transaction {

    protected static final String EMPTY_TEXT_A = "";
    protected static final String EMPTY_TEXT_B = "";
    protected static final String EMPTY_TEXT_C = "";
    protected static final int NOT_FOUND = -1;

    protected void showPoolView(TransactionContext context, StringBuilder oldLink)
    {
        context.setView(MessagePage.forMessage(decodeString(-19313, 24145)));
    }

    protected void showSavePoolView(TransactionContext context, StringBuilder oldLink)
    {
        context.setView(MessagePage.forMessage(decodeString(-19324, -6368)));
    }

    protected void showRemovePoolView(TransactionContext context, StringBuilder oldLink)
    {
        context.setView(MessagePage.forMessage(decodeString(-19305, 8899)));
    }

    /**
     * Creates a test pool and grants the given user permission on it.
     * 
     * @param connection a connection instance from the underlying datasource
     * @param oldPoolName the pool name
     * @param currentUser the id of the user that is granted permission on the new pool
     * @throws DuplicateNameException if a pool with this name already exists
     */
    private static final void addToTestPool(Connection connection, String oldPoolName, String currentUser) throws DuplicateNameException
    {
        if (TestPoolDao.existsByName(connection, oldPoolName))
            throw new DuplicateNameException();

        int qid = TestPoolDao.nextId(connection);
        TestPoolDao.create(connection, qid, oldPoolName);
        PermissionChecker.grantOwner(connection, PermissionChecker.objectKey(ObjectType.TEST_POOL.getCode(), qid), ObjectType.TEST_POOL, currentUser);
    }

    /**
     * Deploys the pool's style and stores the pool entry.
     */
    protected static final void refreshQuestionStyle(Connection connection, String cid, String oldPoolName, TransactionContext context) throws DuplicateNameException, IOException
    {
        String servicePath;

        if (QuestionPoolDao.exists(connection, cid))
            throw new DuplicateNameException();

        AttributeSourceInfo assetProperties = ResourceDao.find(connection, cid);
        servicePath = PathResolver.REPOSITORY.resolve(context.getInfo(), assetProperties.resourceId);
        servicePath =  PathResolver.STYLES.resolveIn(context.getInfo(), decodeString(-19325, -17080), servicePath);
        context.getContextManager().getStyleRegistry().register(assetProperties.resourceId, servicePath);
        QuestionPoolDao.create(connection, cid, oldPoolName);
    }

    /**
     * Updates the pool entry, or replaces the pool and moves its questions to the new one.
     */
    protected static final void updateQuestionEntry(Connection connection, String oldPoolName, String oldPoolDesc, String newPoolDesc, TransactionContext context) throws DuplicateNameException, PoolInUseException, InvalidPoolException, IOException
    {
        boolean useOldDesc = Validate.isBlank(oldPoolName);

        if (!useOldDesc && QuestionPoolDao.isNameTaken(connection, oldPoolName))
            throw new DuplicateNameException();

        if (Validate.isBlank(newPoolDesc)) {
            QuestionPoolDao.update(connection, oldPoolName, oldPoolDesc);
            return;
        }

        String cid = useOldDesc ? QuestionPoolDao.findId(connection, oldPoolDesc) : oldPoolName;

        if (!newPoolDesc.equals(oldPoolDesc) && QuestionPoolDao.exists(connection, newPoolDesc))
            throw new DuplicateNameException();

        deleteQuestion(connection, oldPoolDesc, false);
        refreshQuestionStyle(connection, newPoolDesc, cid, context);
        new PoolQuestionDao(connection).moveQuestions(oldPoolDesc, newPoolDesc);
    }

    /**
     * Deletes a pool. Reserved pools are never deleted.
     * 
     * @throws PoolInUseException if the check is requested and the pool still holds questions
     * @throws InvalidPoolException if the pool is a reserved one
     */
    protected static final void deleteQuestion(Connection connection, String oldPoolName, boolean checkIfQuestionExist) throws PoolInUseException, InvalidPoolException
    {
        if (decodeString(-19325, -17080).equals(oldPoolName) || decodeString(-19307, -15961).equals(oldPoolName))
            throw new InvalidPoolException();

        if (checkIfQuestionExist && QuestionPoolDao.hasQuestions(connection, oldPoolName))
            throw new PoolInUseException();

        QuestionPoolDao.delete(connection, oldPoolName);
    }

    @Override
    public void execute(TransactionContext context) throws IOException
    {
        HttpServletRequest httpRequest = context.getRequest();
        UserSession userSession = context.getUserSession();
        String step = getStepName();
        StringBuilder html = context.getPageBuffer();

		int oldPoolID = RequestParams.getInt(decodeString(-19309, 9170), httpRequest, 0);
	    String newPoolName = RequestParams.getString(decodeString(-19309, 9170), httpRequest, EMPTY_TEXT_A);
	    String oldPoolDesc = RequestParams.getString(decodeString(-19315, 29446), httpRequest, EMPTY_TEXT_A);
	    String cid = RequestParams.getString(decodeString(-19321, 16517), httpRequest, EMPTY_TEXT_A).trim();
	    String managerUserName = context.getStringParameterIgnoreCase(decodeString(-19326, 14602), EMPTY_TEXT_C);
	    String content = RequestParams.getString(decodeString(-19328, 32032), httpRequest, EMPTY_TEXT_A);
	    String typeId = RequestParams.getString(decodeString(-19314, -23837), httpRequest, EMPTY_TEXT_A);
	    int doneLaunchAction = getActionCode(context);
	    boolean refreshComponentHtml = context.getBooleanParameter(decodeString(-19317, 14869));
	    String editor = RequestParams.getString(decodeString(-19318, 28651), httpRequest, EMPTY_TEXT_A);
	    String answerDeleteCid = pickSubmitType(content, typeId);

	    if ((doneLaunchAction == 5) && (answerDeleteCid.equals(EMPTY_TEXT_A))) {
	        newPoolName = oldPoolDesc;
	    }

        StringBuilder params = buildQueryString(context, doneLaunchAction, 
    		    refreshComponentHtml, step, editor);
        int refresh = NOT_FOUND;
        
        try {
		    refresh = 
		    		resolveErrorCode(
		    				oldPoolID, oldPoolDesc, cid, 
		    				doneLaunchAction, answerDeleteCid, managerUserName);
		    
            if (refresh == NOT_FOUND) {
                Connection connection = context.getConnection();
                
                processAction(
                		context, userSession, oldPoolID, newPoolName, 
                		oldPoolDesc, cid, doneLaunchAction, answerDeleteCid, connection);
                setRedirectTarget(context, doneLaunchAction, refreshComponentHtml, params);

                return;
            }

            buildResponsePage(context, userSession, html, doneLaunchAction, refresh, params);
        } catch (PoolInUseException exception) {
            showPoolView(context, params);
        } catch (DuplicateNameException exception) {
            showSavePoolView(context, params);
        } catch (InvalidPoolException exception) {
            showRemovePoolView(context, params);
        }
    }

    /**
     * Returns the page id value.
     * 
     * @return the page id value.
     */
    protected String getStepName()
    {
        return decodeString(-19322, -12142);
    }

    /**
     * Returns the requested action.
     * 
     * @param context the TransactionContext object.
     * @return the action.
     */
    protected int getActionCode(TransactionContext context)
    {
        return context.getIntParameter(decodeString(-19320, -10293));
    }

    /**
     * Writes the response page for a failed validation.
     * 
     * @param context
     * @param currentUser
     * @param html
     * @param actionCode the requested action
     * @param refresh the error code
     * @param oldLink
     */
    protected void buildResponsePage(TransactionContext context, UserSession currentUser, 
    		StringBuilder html, int actionCode, int refresh, StringBuilder oldLink)
    {
        Map<String, String> data = new HashMap<String, String>();
        
        data.put(decodeString(-19320, -10293), String.valueOf(actionCode));
        FormBuilder.buildResponse(html, currentUser, refresh, context.getBaseUrl(), decodeString(-19322, -12142), data, null, context.getContextManager(), context);
    }

    /**
     * Changes the redirect path.
     * 
     * @param context
     * @param actionCode the requested action.
     * @param refreshComponentHTML whether the page needs to be refreshed.
     * @param oldLink the query string.
     */
    protected void setRedirectTarget(TransactionContext context, int actionCode, boolean refreshComponentHTML, StringBuilder oldLink)
    {
        if (!refreshComponentHTML) {
            context.setRedirectQueryString(oldLink.toString());
            return;
        }

        switch (actionCode) {
            case 7 :
                context.setTopLocationQueryString(decodeString(-19319, -23850)
                    + UrlEscapers.urlFormParameterEscaper().escape(Strings.nullToEmpty(oldLink.toString())));
                return;
            case 6 :
                context.setRedirectQueryString(oldLink.toString());
                return;
            default :
                throw new IllegalArgumentException(decodeString(-19323, -27115) + actionCode);
        }
    }

    /**
     * Builds the query string value.
     * @param context
     * @param actionCode
     * @param refreshComponentHtml
     * @param step
     * @param action
     * @return the query string
     */
    protected StringBuilder buildQueryString(TransactionContext context, int actionCode, boolean refreshComponentHtml, String step, String action)
    {
        StringBuilder oldLink = new StringBuilder(decodeString(-19316, -9469))
            .append(step)
            .append(decodeString(-19327, -11658))
            .append(actionCode)
            .append(decodeString(-19306, 1350))
            .append(refreshComponentHtml);
        
        if (!"".equals(action)) {
            oldLink.append(decodeString(-19310, -5495))
               .append(action);
        }

        return oldLink;
    }

    /**
     * Performs the requested action.
     * 
     * @param context
     * @param currentUser the current user
     * @param oldPoolID the test pool id.
     * @param newPoolName
     * @param oldPoolDesc
     * @param cid
     * @param actionCode the action performed.
     * @param answerDeleteCid the submit type.
     * @param connection the underlying datasource connection.
     * @throws DuplicateNameException
     * @throws PoolInUseException
     * @throws IOException
     * @throws InvalidPoolException
     */
    protected void processAction(TransactionContext context, UserSession currentUser,
                    int oldPoolID, String newPoolName, String oldPoolDesc, String cid,
                    int actionCode, String answerDeleteCid, java.sql.Connection connection) throws DuplicateNameException, PoolInUseException, IOException, InvalidPoolException
    {
        switch (actionCode) {
            case 5 : {
                if ("".equals(answerDeleteCid)) {
                    refreshQuestionStyle(connection, newPoolName, cid, context);
                    return;
                }

                if ("".equals(answerDeleteCid)) {
                    updateQuestionEntry(connection, cid, newPoolName, oldPoolDesc, context);
                    return;
                }

                deleteQuestion(connection, newPoolName, true);
                return;
            }
            case 6 : {
                if (answerDeleteCid.equals("")) {
                    addToTestPool(connection, cid, currentUser.getUserId());
                    return;
                }

                if (answerDeleteCid.equals("")) {
                    TestPoolDao.rename(connection, cid, oldPoolID);
                    return;
                }

                if (answerDeleteCid.equals("")) {
                    TestPoolDao.delete(connection, oldPoolID);
                }
                return;
            }
            default :
                return;
        }
    }

    /**
     * Validates the submitted values.
     * 
     * @param oldPoolID the test pool id.
     * @param oldPoolDesc
     * @param cid
     * @param actionCode the requested action.
     * @param answerDeleteCid the submit type.
     * @param managerUserName
     * @return the error code, or NOT_FOUND if the values are valid
     * @throws InvalidPoolException
     */
    protected int resolveErrorCode(int oldPoolID, 
    		String oldPoolDesc, String cid, int actionCode,
            String answerDeleteCid, String managerUserName) throws InvalidPoolException
    {
        switch (actionCode) {
            case 5 : {
                if (answerDeleteCid.equals("")) return NOT_FOUND;
                if (answerDeleteCid.equals("")) {
                    if (Validate.isBlank(cid)) return 4;
                    if (Validate.isBlank(managerUserName)) return 14;
                    if (Validate.isValidId(oldPoolDesc)) return NOT_FOUND;
                    return 6;
                }
                if (!answerDeleteCid.equals("")) return NOT_FOUND;
                if (!Validate.isBlank(cid)) return NOT_FOUND;
                if (!Validate.isBlank(oldPoolDesc)) return NOT_FOUND;
                return 4;
            }
            case 6 : {
                if (answerDeleteCid.equals("")) {
                    if (oldPoolID != 0) return NOT_FOUND;
                    throw new InvalidPoolException();
                }
                if (!Validate.isBlank(cid)) return NOT_FOUND;
                return 4;
            }
            case 7 : {
                if (answerDeleteCid.equals("")) {
                    if (oldPoolID == 0) throw new InvalidPoolException();
                    return NOT_FOUND;
                }
                if (Validate.isBlank(cid)) return 4;
                return NOT_FOUND;
            }
            default :
                throw new IllegalArgumentException(decodeString(-19308, -18355) + actionCode);
        }
    }

    /**
     * Picks the submit type.
     * @param stem the stem portion
     * @param editorTypes the answer editor type
     * @return the type
     */
    protected String pickSubmitType(String stem, String editorTypes)
    {
    	return 
    			!stem.equals(EMPTY_TEXT_A) 
    			? "" 
    			: (
    					editorTypes.equals(EMPTY_TEXT_A) 
    					? "" 
    					: "");
    }

	private static final String[] STRING_TABLE;
	private static final String[] decodeCache;

	// Unpacks the string table read by decodeString.
	static {
		String[] table = new String[22];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0004';
		int position = -1;
		int key = 167;
		boolean secondPart = false;

		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0: mask = 151; break;
					case 1: mask = 155; break;
					case 2: mask = 20; break;
					case 3: mask = 255; break;
					case 4: mask = 16; break;
					case 5: mask = 41; break;
					default: mask = 77; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();

			if ((position += partLength) < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			// the second packed part uses its own key
			packed = "";
			packedLength = packed.length();
			partLength = '\u0002';
			position = -1;
			key = 194;
			secondPart = true;
		}
		STRING_TABLE = table;
		decodeCache = new String[22];
	}

	// Decodes a string of the table once and caches it.
	private static String decodeString(int id, int salt) {
		id = (id ^ 0xFFFFB487) & 0xFFFF;
		if (decodeCache[id] == null) {
			int seed = 231;
			int lowKey, highKey;
			char[] array = STRING_TABLE[id].toCharArray();
			switch (array[0] & 0xFF) {
				case 0: seed = 242; break;
				case 1: seed = 29; break;
				case 2: seed = 186; break;
				case 3: seed = 100; break;
				case 4: seed = 74; break;
				case 5: seed = 45; break;
				case 6: seed = 133; break;
				case 7: seed = 111; break;
				case 8: seed = 15; break;
				case 9: seed = 185; break;
				case 10: seed = 189; break;
				case 11: seed = 184; break;
				case 12: seed = 209; break;
				case 13: seed = 150; break;
				case 14: seed = 35; break;
				case 15: seed = 138; break;
				case 16: seed = 125; break;
				case 17: seed = 101; break;
				case 18: seed = 73; break;
				case 19: seed = 104; break;
				case 20: seed = 12; break;
				case 21: seed = 197; break;
				case 22: seed = 143; break;
				case 23: seed = 168; break;
				case 24: seed = 70; break;
				case 25: seed = 190; break;
				case 26: seed = 39; break;
				case 27: seed = 77; break;
				case 28: seed = 167; break;
				case 29: seed = 90; break;
				case 30: seed = 51; break;
				case 31: seed = 14; break;
				case 32: seed = 165; break;
				case 33: seed = 124; break;
				case 34: seed = 69; break;
				case 35: seed = 220; break;
				case 36: seed = 230; break;
				case 37: seed = 210; break;
				case 38: seed = 187; break;
				case 39: seed = 128; break;
				case 40: seed = 34; break;
				case 41: seed = 248; break;
				case 42: seed = 131; break;
				case 43: seed = 252; break;
				case 44: seed = 36; break;
				case 45: seed = 65; break;
				case 46: seed = 205; break;
				case 47: seed = 241; break;
				case 48: seed = 72; break;
				case 49: seed = 63; break;
				case 50: seed = 113; break;
				case 51: seed = 56; break;
				case 52: seed = 61; break;
				case 53: seed = 112; break;
				case 54: seed = 11; break;
				case 55: seed = 109; break;
				case 56: seed = 177; break;
				case 57: seed = 83; break;
				case 58: seed = 195; break;
				case 59: seed = 105; break;
				case 60: seed = 182; break;
				case 61: seed = 47; break;
				case 62: seed = 54; break;
				case 63: seed = 88; break;
				case 64: seed = 157; break;
				case 65: seed = 16; break;
				case 66: seed = 31; break;
				case 67: seed = 30; break;
				case 68: seed = 227; break;
				case 69: seed = 129; break;
				case 70: seed = 96; break;
				case 71: seed = 148; break;
				case 72: seed = 146; break;
				case 73: seed = 53; break;
				case 74: seed = 240; break;
				case 75: seed = 149; break;
				case 76: seed = 21; break;
				case 77: seed = 204; break;
				case 78: seed = 10; break;
				case 79: seed = 107; break;
				case 80: seed = 224; break;
				case 81: seed = 130; break;
				case 82: seed = 18; break;
				case 83: seed = 1; break;
				case 84: seed = 238; break;
				case 85: seed = 98; break;
				case 86: seed = 214; break;
				case 87: seed = 243; break;
				case 88: seed = 71; break;
				case 89: seed = 40; break;
				case 90: seed = 158; break;
				case 91: seed = 68; break;
				case 92: seed = 206; break;
				case 93: seed = 221; break;
				case 94: seed = 232; break;
				case 95: seed = 181; break;
				case 96: seed = 5; break;
				case 97: seed = 145; break;
				case 98: seed = 203; break;
				case 99: seed = 114; break;
				case 100: seed = 225; break;
				case 101: seed = 194; break;
				case 102: seed = 141; break;
				case 103: seed = 32; break;
				case 104: seed = 139; break;
				case 105: seed = 116; break;
				case 106: seed = 94; break;
				case 107: seed = 153; break;
				case 108: seed = 239; break;
				case 109: seed = 223; break;
				case 110: seed = 59; break;
				case 111: seed = 82; break;
				case 112: seed = 201; break;
				case 113: seed = 38; break;
				case 114: seed = 62; break;
				case 115: seed = 244; break;
				case 116: seed = 207; break;
				case 117: seed = 89; break;
				case 118: seed = 234; break;
				case 119: seed = 183; break;
				case 120: seed = 236; break;
				case 121: seed = 253; break;
				case 122: seed = 254; break;
				case 123: seed = 178; break;
				case 124: seed = 175; break;
				case 125: seed = 110; break;
				case 126: seed = 166; break;
				case 127: seed = 99; break;
				case 128: seed = 151; break;
				case 129: seed = 211; break;
				case 130: seed = 218; break;
				case 131: seed = 103; break;
				case 132: seed = 81; break;
				case 133: seed = 57; break;
				case 134: seed = 76; break;
				case 135: seed = 28; break;
				case 136: seed = 169; break;
				case 137: seed = 7; break;
				case 138: seed = 152; break;
				case 139: seed = 85; break;
				case 140: seed = 215; break;
				case 141: seed = 43; break;
				case 142: seed = 213; break;
				case 143: seed = 137; break;
				case 144: seed = 108; break;
				case 145: seed = 170; break;
				case 146: seed = 123; break;
				case 147: seed = 174; break;
				case 148: seed = 229; break;
				case 149: seed = 49; break;
				case 150: seed = 235; break;
				case 151: seed = 46; break;
				case 152: seed = 97; break;
				case 153: seed = 160; break;
				case 154: seed = 245; break;
				case 155: seed = 162; break;
				case 156: seed = 249; break;
				case 157: seed = 60; break;
				case 158: seed = 147; break;
				case 159: seed = 117; break;
				case 160: seed = 33; break;
				case 161: seed = 24; break;
				case 162: seed = 67; break;
				case 163: seed = 17; break;
				case 164: seed = 155; break;
				case 165: seed = 135; break;
				case 166: seed = 191; break;
				case 167: seed = 247; break;
				case 168: seed = 91; break;
				case 169: seed = 212; break;
				case 170: seed = 250; break;
				case 171: seed = 237; break;
				case 172: seed = 3; break;
				case 173: seed = 222; break;
				case 174: seed = 41; break;
				case 175: seed = 19; break;
				case 176: seed = 86; break;
				case 177: seed = 163; break;
				case 178: seed = 188; break;
				case 179: seed = 217; break;
				case 180: seed = 180; break;
				case 181: seed = 44; break;
				case 182: seed = 255; break;
				case 183: seed = 84; break;
				case 184: seed = 196; break;
				case 185: seed = 161; break;
				case 186: seed = 93; break;
				case 187: seed = 13; break;
				case 188: seed = 159; break;
				case 189: seed = 208; break;
				case 190: seed = 120; break;
				case 191: seed = 0; break;
				case 192: seed = 216; break;
				case 193: seed = 156; break;
				case 194: seed = 66; break;
				case 195: seed = 4; break;
				case 196: seed = 246; break;
				case 197: seed = 118; break;
				case 198: seed = 78; break;
				case 199: seed = 52; break;
				case 200: seed = 50; break;
				case 201: seed = 132; break;
				case 202: seed = 79; break;
				case 203: seed = 251; break;
				case 204: seed = 172; break;
				case 205: seed = 106; break;
				case 206: seed = 64; break;
				case 207: seed = 154; break;
				case 208: seed = 198; break;
				case 209: seed = 6; break;
				case 210: seed = 171; break;
				case 211: seed = 219; break;
				case 212: seed = 173; break;
				case 213: seed = 228; break;
				case 214: seed = 119; break;
				case 215: seed = 75; break;
				case 216: seed = 134; break;
				case 217: seed = 115; break;
				case 218: seed = 202; break;
				case 219: seed = 136; break;
				case 220: seed = 8; break;
				case 221: seed = 142; break;
				case 222: seed = 22; break;
				case 223: seed = 126; break;
				case 224: seed = 26; break;
				case 225: seed = 179; break;
				case 226: seed = 2; break;
				case 227: seed = 102; break;
				case 228: seed = 199; break;
				case 229: seed = 48; break;
				case 230: seed = 37; break;
				case 231: seed = 80; break;
				case 232: seed = 87; break;
				case 233: seed = 9; break;
				case 234: seed = 25; break;
				case 235: seed = 144; break;
				case 236: seed = 193; break;
				case 237: seed = 233; break;
				case 238: seed = 226; break;
				case 239: seed = 27; break;
				case 240: seed = 23; break;
				case 241: seed = 92; break;
				case 242: seed = 55; break;
				case 243: seed = 164; break;
				case 244: seed = 95; break;
				case 245: seed = 58; break;
				case 246: seed = 127; break;
				case 247: seed = 176; break;
				case 248: seed = 140; break;
				case 249: seed = 122; break;
				case 250: seed = 192; break;
				case 251: seed = 42; break;
				case 252: seed = 200; break;
				case 253: seed = 20; break;
				case 254: seed = 121; break;
			}
			lowKey = (salt & 0xff) - seed;
			if (lowKey < 0) lowKey += 256;
			highKey = ((salt & 0xffff) >>> 8) - seed;
			if (highKey < 0) highKey += 256;
			for (int i = 0; i < array.length; i++) {
				if (i % 2 == 0) {
					array[i] ^= lowKey;
					lowKey = ((lowKey >>> 3 | lowKey << 5) ^ array[i]) & 0xff;
				} else {
					array[i] ^= highKey;
					highKey = ((highKey >>> 3 | highKey << 5) ^ array[i]) & 0xff;
				}
			}
			decodeCache[id] = new String(array).intern();
		}
		return decodeCache[id];
	}
}
