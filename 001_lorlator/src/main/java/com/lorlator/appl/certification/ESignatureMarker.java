package com.lorlator.appl.certification;

import com.lorlator.objects.ObjectType;

import lombok.Value;

/**
 * The object that an e-signed certification form signs for, with the owner and folder of its attachments.
 */
@Value
public class ESignatureMarker {
	String objectId;
	ObjectType objectType;
	String ownerId;
	String folderId;
	String baseUrl;
	String label;
}
