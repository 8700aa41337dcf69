package com.norsalio.helpers;

import java.io.Serializable;

public class SerializableEvent implements Serializable {
}
