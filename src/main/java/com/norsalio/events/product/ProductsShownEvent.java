package com.norsalio.events.product;

public class ProductsShownEvent {
}
