/*
 * Script of the exported HTML pages: keeps the preferences (style, smooth page transitions, model
 * previews, unused entries, draggable content) in a cookie, applies them to every page and sorts
 * the tables by a click on a column head. Without script or cookies the pages stay plain.
 */
(function () {
    var COOKIE = "exportPreferences";
    var defaults = {style: "template_default.css", fadePages: "0", previewModels: "1", showUnused: "1", draggable: "0"};
    var root = document.documentElement;

    function readPreferences() {
        var prefs = {};
        var key;
        for (key in defaults) {
            prefs[key] = defaults[key];
        }
        var cookies = document.cookie.split(";");
        for (var i = 0; i < cookies.length; i++) {
            var pair = cookies[i].replace(/^\s+/, "").split("=");
            if (pair[0] === COOKIE && pair.length > 1) {
                var entries = decodeURIComponent(pair[1]).split("&");
                for (var j = 0; j < entries.length; j++) {
                    var entry = entries[j].split(":");
                    if (entry[0] in defaults) {
                        prefs[entry[0]] = entry[1];
                    }
                }
            }
        }
        return prefs;
    }

    function writePreferences(prefs) {
        var entries = [];
        for (var key in prefs) {
            entries.push(key + ":" + prefs[key]);
        }
        document.cookie = COOKIE + "=" + encodeURIComponent(entries.join("&")) + "; path=/; max-age=31536000";
    }

    function cookiesWork() {
        document.cookie = "cookieTest=1; path=/";
        var works = document.cookie.indexOf("cookieTest=1") >= 0;
        document.cookie = "cookieTest=; path=/; max-age=0";
        return works;
    }

    function setClass(element, name, on) {
        var classes = (" " + element.className + " ").replace(" " + name + " ", " ");
        element.className = (on ? classes + name : classes).replace(/^\s+|\s+$/g, "");
    }

    var prefs = readPreferences();
    setClass(root, "jsEnabled", true);
    setClass(root, "cookieEnabled", cookiesWork());

    function applyStyle() {
        var link = document.getElementById("styleSheet");
        if (link) {
            link.href = "css/" + prefs.style;
        }
    }
    applyStyle();

    function apply() {
        setClass(root, "hideModelPreview", prefs.previewModels !== "1");
        setClass(root, "hideUnused", prefs.showUnused !== "1");
        var boxes = {fadePagesCheckBox: "fadePages", previewModelsCheckBox: "previewModels",
            showUnusedCheckBox: "showUnused", setDraggableCheckBox: "draggable"};
        for (var name in boxes) {
            var inputs = document.getElementsByClassName(name);
            for (var i = 0; i < inputs.length; i++) {
                inputs[i].checked = prefs[boxes[name]] === "1";
            }
        }
        var selects = document.getElementsByClassName("styleSelect");
        for (var s = 0; s < selects.length; s++) {
            selects[s].value = prefs.style;
        }
    }

    function bindPreferences() {
        var boxes = {fadePagesCheckBox: "fadePages", previewModelsCheckBox: "previewModels",
            showUnusedCheckBox: "showUnused", setDraggableCheckBox: "draggable"};
        for (var name in boxes) {
            var inputs = document.getElementsByClassName(name);
            for (var i = 0; i < inputs.length; i++) {
                inputs[i].onchange = (function (key) {
                    return function () {
                        prefs[key] = this.checked ? "1" : "0";
                        writePreferences(prefs);
                        apply();
                    };
                })(boxes[name]);
            }
        }
        var selects = document.getElementsByClassName("styleSelect");
        for (var s = 0; s < selects.length; s++) {
            selects[s].onchange = function () {
                prefs.style = this.value;
                writePreferences(prefs);
                applyStyle();
            };
        }
    }

    function fadePages() {
        if (prefs.fadePages !== "1") {
            return;
        }
        document.body.style.opacity = "0";
        document.body.style.transition = "opacity 0.4s";
        setTimeout(function () {
            document.body.style.opacity = "1";
        }, 10);
        var links = document.getElementsByTagName("a");
        for (var i = 0; i < links.length; i++) {
            var href = links[i].getAttribute("href");
            if (href && links[i].target !== "_blank" && href.indexOf("#") !== 0 && href.indexOf("mailto:") !== 0) {
                links[i].onclick = function (event) {
                    var target = this.href;
                    event.preventDefault();
                    document.body.style.opacity = "0";
                    setTimeout(function () {
                        window.location.href = target;
                    }, 400);
                };
            }
        }
    }

    function makeDraggable() {
        var items = document.getElementsByClassName("draggable");
        for (var i = 0; i < items.length; i++) {
            items[i].style.position = "relative";
            items[i].onmousedown = function (event) {
                if (prefs.draggable !== "1") {
                    return true;
                }
                var item = this;
                var startX = event.clientX - (parseInt(item.style.left, 10) || 0);
                var startY = event.clientY - (parseInt(item.style.top, 10) || 0);
                document.onmousemove = function (move) {
                    item.style.left = (move.clientX - startX) + "px";
                    item.style.top = (move.clientY - startY) + "px";
                    return false;
                };
                document.onmouseup = function () {
                    document.onmousemove = null;
                    document.onmouseup = null;
                };
                return false;
            };
        }
    }

    function cellValue(row, column) {
        var cell = row.cells[column];
        var text = cell ? (cell.textContent || cell.innerText || "") : "";
        return text.replace(/^\s+|\s+$/g, "");
    }

    function makeSortable() {
        var tables = document.getElementsByClassName("tablesorter");
        for (var t = 0; t < tables.length; t++) {
            var table = tables[t];
            if (!table.tHead || table.tHead.rows.length === 0 || table.tBodies.length === 0) {
                continue;
            }
            var heads = table.tHead.rows[0].cells;
            for (var c = 0; c < heads.length; c++) {
                if (heads[c].tagName.toLowerCase() !== "th") {
                    continue;
                }
                heads[c].onclick = (function (table, column) {
                    var ascending = true;
                    return function () {
                        var body = table.tBodies[0];
                        var rows = [];
                        for (var r = 0; r < body.rows.length; r++) {
                            rows.push(body.rows[r]);
                        }
                        rows.sort(function (a, b) {
                            var x = cellValue(a, column);
                            var y = cellValue(b, column);
                            var order = (!isNaN(parseFloat(x)) && !isNaN(parseFloat(y)))
                                ? parseFloat(x) - parseFloat(y) : x.toLowerCase().localeCompare(y.toLowerCase());
                            return ascending ? order : -order;
                        });
                        for (var i = 0; i < rows.length; i++) {
                            body.appendChild(rows[i]);
                        }
                        ascending = !ascending;
                    };
                })(table, c);
            }
        }
    }

    window.onload = function () {
        apply();
        bindPreferences();
        fadePages();
        makeDraggable();
        makeSortable();
    };
})();
