package com.lorlator.tx.catalog.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.lorlator.appl.currency.CurrencyAmount;
import com.lorlator.appl.product.Product;
import com.lorlator.appl.product.ProductCatalog;

public class PaymentSummaryTest {

    /** The cart holds each product ordered with a positive quantity, and totals its regular and secondary prices. */
    @Test
    public void totalsTheProductsOrderedWithAPositiveQuantity() {
        CurrencyAmount euro = new CurrencyAmount("EUR");
        Map<String, Product> products = new HashMap<>();
        products.put("1", new Product(new BigDecimal("10.00"), new BigDecimal("8.00"), BigDecimal.TEN, new BigDecimal("8"), euro, "one", 2));
        products.put("2", new Product(new BigDecimal("5.00"), new BigDecimal("4.00"), BigDecimal.ONE, BigDecimal.ONE, euro, "two", 0));
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addParameter("q1", "2");
        request.addParameter("q2", "1");
        request.addParameter("q3", "0");
        PaymentSummary summary = new PaymentSummary(request, Calendar::getInstance, new ProductCatalog(products));
        assertEquals(new BigDecimal("25.00"), summary.getTotal());
        assertEquals(new BigDecimal("20.00"), summary.getSecondaryTotal());
        assertEquals(2, summary.getItems().size());
        assertSame(euro, summary.getAmount());
    }
}
