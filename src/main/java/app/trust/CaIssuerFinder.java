/*
 * Indexes a fixed set of CA certificates by subject name, so a certificate's issuer can be found
 * by name and confirmed by signature. The constructor groups certificates that share a subject, in
 * the order given. A lookup takes the certificate's issuer name and tries each candidate's public
 * key until one verifies. Equality and the hash code depend only on that grouping.
 */
package app.trust;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * Finds issuers among the certificates provided in the constructor.
 */
public final class CaIssuerFinder
    implements okhttp3.internal.tls.TrustRootIndex
{
    /**
     * @param caCerts The certificates to search for issuers, indexed by their
     * subject X.500 principal.
     */
    public CaIssuerFinder(final X509Certificate... caCerts) {
        // The insertion-ordered map and sets keep candidates in the order passed, and a
        // certificate given twice is stored once.
        final LinkedHashMap<X500Principal, Set<X509Certificate>> bySubject = new LinkedHashMap<>();
        for (final X509Certificate cert: caCerts) {
            var subject = cert.getSubjectX500Principal();
            var certs = bySubject.get(subject);
            if (certs == null) {
                certs = new LinkedHashSet<>();
                bySubject.put(subject, certs);
            }
            certs.add(cert);
        }
        this.certsBySubject = bySubject;
    }

    @Override
	public X509Certificate findByIssuerAndSignature(final X509Certificate cert) {
        // With no certificate of matching subject, the result is null without any signature check.
        var certs = this.certsBySubject.get(cert.getIssuerX500Principal());
        if (certs != null) {
            for (var candidate: certs) {
                try {
                    // verify throws when this key did not sign the certificate, so the first
                    // candidate that returns normally is the issuer.
                    cert.verify(candidate.getPublicKey());
                    return candidate;
                } catch (final Exception e) {
                    // not signed by this candidate, try the next one
                }
            }
        }
        return null;
    }

    @Override
    public boolean equals(final Object o) {
        // Compares the grouped certificate contents, and map equality ignores insertion order.
        return o == this ||
            (o instanceof CaIssuerFinder) &&
            Objects.equals(((CaIssuerFinder)o).certsBySubject, this.certsBySubject);
    }

    @Override
    public int hashCode() {
        return this.certsBySubject.hashCode();
    }

    public final LinkedHashMap<X500Principal,Set<X509Certificate>> certsBySubject;
}
