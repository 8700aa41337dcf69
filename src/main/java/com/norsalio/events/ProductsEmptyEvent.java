package com.norsalio.events;

public class ProductsEmptyEvent {
}
