/*
 * Extends AdEvent with an AdFormat fixed at construction; type and label behave as in the parent.
 */
package promo.ui;

import promo.ui.types.AdFormat;

public class ContextualAdEvent extends AdEvent {
    private AdFormat format;

    public ContextualAdEvent(EventType eventType, AdFormat adFormat) {
        super(eventType);
        format = adFormat;
    }

    public AdFormat getFormat() {
        return format;
    }
}
