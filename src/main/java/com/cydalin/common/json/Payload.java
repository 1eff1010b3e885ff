package com.cydalin.common.json;

/** Base of the JSON envelopes that servers answer with; subclasses add their fields. */
public class Payload extends GsonableObject {
}
