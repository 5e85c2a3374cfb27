package com.fentenix.interfaces.bean;

// 第三方CP应用订单信息
public class CustomerOrder {
}
