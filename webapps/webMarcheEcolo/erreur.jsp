<%@ page contentType="text/plain; charset=ISO-8859-1" pageEncoding="UTF-8" %><%= request.getAttribute("msg_erreur") %>
