// Stand-in for the customer's certification kinds (com.lorlator.custom.porsche.model), which no registry serves.
package com.lorlator.custom.porsche.model;

public enum CertificationType {
	CERTIFICATION,
	RECERTIFICATION,
	CERT_OR_RECERT
}
